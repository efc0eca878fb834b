/*
 * Builds a fuller Bluetooth state than the base on/off flag. The state covers whether the adapter
 * is on, whether a scan is running, the paired devices (each marked connected or not from
 * BluetoothDevicesManager's stored list) and the devices found by discovery. An inner receiver
 * fills a map of scan results keyed by address; it is registered when a scan starts and
 * unregistered in close. getStateFromIntent rebuilds this snapshot on adapter on/off,
 * scan-finished and connected-list-changed broadcasts. setState passes only the enabled flag to
 * the base. Because isAvailable is overridden, the base's getState and setState are gated by
 * BLUETOOTH_ADMIN here.
 */
package com.renratro.android.psscore.settingcontrollers.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class BluetoothAdvancedSettingsController extends BluetoothSettingController
{

	/**
	 * Collects the devices reported during a scan into DeviceList, which createBluetoothSettings
	 * reads.
	 */
	private class ActionFoundReceiver extends BroadcastReceiver
	{

		public HashMap<String, BluetoothSettings.BluetoothDeviceInfo> DeviceList;

		public void onReceive(Context context, Intent intent)
		{
			String action;

			action = intent.getAction();
			if(BluetoothDevice.ACTION_FOUND.equals(action))
			{
				BluetoothSettings.BluetoothDeviceInfo deviceInfo;
				BluetoothDevice device;
				Short rssi;

				// Short.MIN_VALUE comes back when the broadcast has no RSSI extra, the same value
				// paired devices get.
				rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				deviceInfo = new BluetoothSettings.BluetoothDeviceInfo(device, rssi);
				// Keyed by address, so a device reported twice in one scan keeps only its latest
				// entry and signal strength.
				DeviceList.put(deviceInfo.Address, deviceInfo);
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
			{
				// A fresh map at each scan start drops devices from earlier scans, while a
				// values() view taken earlier still refers to the old map.
				DeviceList = new HashMap<String, BluetoothSettings.BluetoothDeviceInfo>();
			}
		}

		private ActionFoundReceiver()
		{
			super();

			DeviceList = new HashMap<String, BluetoothSettings.BluetoothDeviceInfo>();
		}

	}


	public BluetoothAdvancedSettingsController(Context context)
	{
		super(context);

		mActionFoundReceiver = new ActionFoundReceiver();
	}

	private void DiscoverDevices(BluetoothAdapter bluetoothAdapter)
	{
		// Registering and starting only when idle leaves a scan already under way alone; results
		// come back through mActionFoundReceiver.
		if(!bluetoothAdapter.isDiscovering())
		{
			IntentFilter intentFilter;
			intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			mContext.registerReceiver(mActionFoundReceiver, intentFilter);
			bluetoothAdapter.startDiscovery();
		}
	}

	private void FillPairedDevices(BluetoothSettings bluetoothSettings)
	{
		Set<BluetoothDevice> bluetoothDevices;
		BluetoothDevicesManager bluetoothDevicesManager;
		String[] connectedDeviceAddresses;

		bluetoothDevicesManager = new BluetoothDevicesManager(mContext);
		bluetoothDevices = bluetoothDevicesManager.getPairedDevices();
		connectedDeviceAddresses = bluetoothDevicesManager.getConnectedDevices();
		for(BluetoothDevice device : bluetoothDevices)
			bluetoothSettings.AddPairedDevice(device, bluetoothDevicesManager.IsConnected(connectedDeviceAddresses, device.getAddress()));
	}

	/**
	 * The receiver is registered only once DiscoverDevices has started a scan; a controller that
	 * never scanned has nothing to unregister.
	 */
	public void close()
		throws IOException
	{
		try
		{
			mContext.unregisterReceiver(mActionFoundReceiver);
		}
		catch(IllegalArgumentException e)
		{
			// never registered
		}
	}

	private BluetoothSettings createBluetoothSettings(boolean needDiscovery)
	{
		BluetoothAdapter bluetoothAdapter;
		BluetoothSettings bluetoothSettings;

		bluetoothSettings = new BluetoothSettings();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter or BLUETOOTH_ADMIN, the snapshot reports disabled with both lists
		// empty.
		if(bluetoothAdapter != null && isAvailable())
		{
			Collection<BluetoothSettings.BluetoothDeviceInfo> deviceList;

			bluetoothSettings.IsEnabled = bluetoothAdapter.isEnabled();
			// When the adapter is off, no scan is started and both device lists stay empty.
			if(!bluetoothSettings.IsEnabled)
				return bluetoothSettings;
			// Taken before DiscoverDevices, so the result lists the devices gathered so far; a new
			// scan swaps in a new map only once its start broadcast arrives.
			deviceList = mActionFoundReceiver.DeviceList.values();
			if(needDiscovery)
				DiscoverDevices(bluetoothAdapter);
			// Read after DiscoverDevices so that a scan just started shows as running.
			bluetoothSettings.IsDiscovering = bluetoothAdapter.isDiscovering();
			FillPairedDevices(bluetoothSettings);
			for(BluetoothSettings.BluetoothDeviceInfo device : deviceList)
				bluetoothSettings.AvailableDevices.add(device);

		}
		return bluetoothSettings;
	}

	public IntentFilter getIntentFilter()
	{
		IntentFilter intentFilter;
		intentFilter = super.getIntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothDevicesManager.mBluetoothConnectedDevicesChangedIntent);
		return intentFilter;
	}

	public Object getState()
	{
		// super.getState calls the overridden isAvailable, so null here means BLUETOOTH_ADMIN is
		// not granted; otherwise it is the adapter's on/off flag.
		Boolean isEnabled = (Boolean)super.getState();
		if(isEnabled == null)
		{
			return null;
		}
		else
		{
			BluetoothSettings bluetoothSettings;
			bluetoothSettings = new BluetoothSettings();
			// When on, a scan is started and paired devices are listed, but AvailableDevices and
			// IsDiscovering keep their empty and false defaults; scan results reach callers
			// through getStateFromIntent once the finished broadcast arrives.
			if(isEnabled && isAvailable())
			{
				bluetoothSettings.IsEnabled = true;
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				DiscoverDevices(bluetoothAdapter);
				FillPairedDevices(bluetoothSettings);
			}
			return bluetoothSettings;
		}
	}

	/**
	 * get name of setting
	 *
	 * @return name
	 */
	@Override
	public String getSettingName()
	{
		return mSettingName;
	}

	public Object getStateFromIntent(Intent intent)
	{
		String intentAction;
		Boolean state;
		BluetoothSettings bluetoothSettings;

		intentAction = intent.getAction();
		// Non-null only for an adapter on/off broadcast, and then a scan may start: STATE_OFF
		// gives false, and createBluetoothSettings(true) returns a disabled snapshot with empty
		// lists. Scan-finished and connected-list changes rebuild without a new scan, and any
		// other action gives null.
		state = (Boolean)super.getStateFromIntent(intent);
		bluetoothSettings = null;
		if(state != null)
			bluetoothSettings = createBluetoothSettings(true);
		else
		if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intentAction))
			bluetoothSettings = createBluetoothSettings(false);
		else
		if(BluetoothDevicesManager.mBluetoothConnectedDevicesChangedIntent.equals(intentAction))
			bluetoothSettings = createBluetoothSettings(false);
		return bluetoothSettings;
	}

	/**
	 * check if setting is available on current device
	 *
	 * @return true if available
	 */
	@Override
	public boolean isAvailable()
	{
		// Checks BLUETOOTH_ADMIN, not the BLUETOOTH permission of the base class, and caches the
		// answer for the life of the instance.
		if(mIsAvailable == null)
		{
			PackageManager pm;
			int result;

			pm = mContext.getPackageManager();
			result = pm.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, mContext.getPackageName());
			mIsAvailable = Boolean.valueOf(result == PackageManager.PERMISSION_GRANTED);
		}
		return mIsAvailable.booleanValue();
	}

	public boolean setState(Object state)
	{
		BluetoothSettings bluetoothSettings;
		Gson gson;

		gson = new Gson();
		// The Gson round trip accepts a BluetoothSettings or any object or map with matching field
		// names. A null state becomes null and yields false, and a missing IsEnabled reads as
		// false, which turns the adapter off.
		bluetoothSettings = gson.fromJson(gson.toJsonTree(state), BluetoothSettings.class);
		return bluetoothSettings != null && super.setState(Boolean.valueOf(bluetoothSettings.IsEnabled));
	}

	/**
	 * Hides the base constant, so this controller reports its name as bluetoothAdvanced.
	 */
	public static final String mSettingName = "bluetoothAdvanced";
	/**
	 * Separate from the base class's private cache.
	 */
	private Boolean mIsAvailable;
	private ActionFoundReceiver mActionFoundReceiver;
}
