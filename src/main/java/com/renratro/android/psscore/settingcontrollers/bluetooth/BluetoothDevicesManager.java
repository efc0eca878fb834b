/*
 * Keeps the addresses of devices marked connected in a private app file, and lists the adapter's
 * paired devices. deviceConnected and deviceDisconnected read the stored list, change it, write it
 * back and send the change broadcast. They do this only when the list really changes.
 * BluetoothAdvancedSettingsController listens for that broadcast and reads the list back through
 * getConnectedDevices.
 */
package com.renratro.android.psscore.settingcontrollers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BluetoothDevicesManager
{

    public static final String mBluetoothConnectedDevicesChangedIntent = "com.renratro.android.fusion.bluetoothconnecteddeviceschanged";
    private static final String mBluetoothConnectedDevicesStorageFileName = "bluetoothconnecteddevicesstorage";
    private Context mContext;

    public BluetoothDevicesManager(Context context)
    {
        mContext = context;
    }

    /**
     * Matches by identity or equals, so a null value matches a null element; an empty array gives
     * false.
     */
    public static <T> boolean contains(T[] array, T value)
    {
        for(T element : array)
        {
            if(element == value || value != null && value.equals(element))
                return true;
        }
        return false;
    }

    public boolean IsConnected(String deviceAddresses[], String deviceAddress)
    {
        return contains(deviceAddresses, deviceAddress);
    }

    /**
     * A missing or empty store gives no devices.
     */
    public String[] getConnectedDevices()
    {
        // The whole list is one comma-joined string, so "A,B" splits into the two addresses A and
        // B.
        String storageContent = readStorageContent();
        if(storageContent == null || storageContent.isEmpty())
            return new String[0];
        else
            return storageContent.split(",");
    }

    public void deviceConnected(BluetoothDevice connectedDevice)
    {
        String connectedDevices[] = getConnectedDevices();
        String deviceAddress = connectedDevice.getAddress();
        // Adding only when absent keeps each address stored once, so the single remove in
        // deviceDisconnected clears it fully.
        if(!contains(connectedDevices, deviceAddress))
        {
            ArrayList<String> deviceAddresses = new ArrayList<String>(Arrays.asList(connectedDevices));
            deviceAddresses.add(deviceAddress);
            saveStorageContent(deviceAddresses);
            mContext.sendBroadcast(new Intent(mBluetoothConnectedDevicesChangedIntent));
        }
    }

    public void deviceDisconnected(BluetoothDevice disconnectedDevice)
    {
        String connectedDevices[] = getConnectedDevices();
        String deviceAddress = disconnectedDevice.getAddress();
        // Nothing is written or broadcast when the address was not stored.
        if(contains(connectedDevices, deviceAddress))
        {
            ArrayList<String> deviceAddresses = new ArrayList<String>(Arrays.asList(connectedDevices));
            deviceAddresses.remove(deviceAddress);
            saveStorageContent(deviceAddresses);
            mContext.sendBroadcast(new Intent(mBluetoothConnectedDevicesChangedIntent));
        }
    }

    public Set<BluetoothDevice> getPairedDevices()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, an empty set is returned rather than null.
        if(bluetoothAdapter == null)
            return new HashSet<BluetoothDevice>();
        else
            return bluetoothAdapter.getBondedDevices();
    }

    private void saveStorageContent(ArrayList<String> deviceAddresses)
    {
        // Empty and null entries are dropped so that the joined string has no empty fields between
        // commas.
        deviceAddresses.removeAll(Arrays.asList(new String[] {
            "", null
        }));
        String newContent = StringUtils.join(deviceAddresses, ",");
        // Any I/O failure is swallowed and the caller is not told.
        try
        {
            // Context.MODE_PRIVATE overwrites the whole file.
            FileOutputStream file = mContext.openFileOutput(mBluetoothConnectedDevicesStorageFileName, Context.MODE_PRIVATE);
            DataOutputStream dataIO = new DataOutputStream(file);
            // writeUTF stores a two-byte length and then the text, so readStorageContent must read
            // it back with readUTF.
            dataIO.writeUTF(newContent);
            dataIO.close();
            file.close();
        }
        catch(Exception e) { }
    }

    private String readStorageContent()
    {
        String content = null;
        // A missing or unreadable file falls into the catch and yields an empty string, which
        // getConnectedDevices treats as no devices.
        try
        {
            FileInputStream file = mContext.openFileInput(mBluetoothConnectedDevicesStorageFileName);
            DataInputStream dataIO = new DataInputStream(file);
            content = dataIO.readUTF();
            dataIO.close();
            file.close();
        }
        catch(Exception e) { }
        if(content == null)
            content = "";
        return content;
    }
}
