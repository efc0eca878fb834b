/*
 * Plain data passed between the Bluetooth controllers and, through Gson, to and from callers. It
 * holds the adapter flags plus the paired and scanned devices, each described by address, name,
 * class and signal strength.
 */
package com.renratro.android.psscore.settingcontrollers.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.google.common.base.Strings;

import java.util.ArrayList;

public class BluetoothSettings {
    public boolean IsDiscovering;

    public BluetoothSettings() {
        PairedDevices = new ArrayList<>();
        AvailableDevices = new ArrayList<>();
    }

    public void AddPairedDevice(BluetoothDevice bluetoothDevice, boolean isConnected) {
        BluetoothDeviceInfo pairedDevice;

        // Paired devices get Short.MIN_VALUE as RSSI because no scan reading comes with them.
        pairedDevice = new BluetoothDeviceInfo(bluetoothDevice, Short.MIN_VALUE);
        pairedDevice.IsConnected = isConnected;
        PairedDevices.add(pairedDevice);

    }

    public boolean IsEnabled;
    public ArrayList<BluetoothDeviceInfo> PairedDevices;
    public ArrayList<BluetoothDeviceInfo> AvailableDevices;

    public static class BluetoothDeviceInfo {
        /**
         * Stays false except where AddPairedDevice sets it, so scanned devices always read as not
         * connected.
         */
        public boolean IsConnected;

        public BluetoothDeviceInfo(BluetoothDevice bluetoothDevice, short rssi) {
            Address = bluetoothDevice.getAddress();
            // A missing or empty name gets the fixed label instead.
            Name = Strings.isNullOrEmpty(bluetoothDevice.getName()) ? "Unnamed device" : bluetoothDevice.getName();
            RSSI = rssi;
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            // Without a class, both class fields stay 0.
            if (bluetoothClass != null) {
                DeviceClass = bluetoothClass.getDeviceClass();
                MajorDeviceClass = bluetoothClass.getMajorDeviceClass();
            }
        }

        public int DeviceClass;
        public String Address;
        public String Name;
        public short RSSI;
        public int MajorDeviceClass;
    }
}
