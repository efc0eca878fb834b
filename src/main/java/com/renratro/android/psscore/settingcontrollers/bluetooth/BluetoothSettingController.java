/*
 * Reads and sets the adapter's on/off state as a Boolean, and turns adapter state broadcasts into
 * that Boolean. getState and setState first call isAvailable, which a subclass may override to
 * require a different permission.
 */
package com.renratro.android.psscore.settingcontrollers.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.renratro.android.psscore.settingcontrollers.SettingController;

import java.io.IOException;

public class BluetoothSettingController implements SettingController
{

	public BluetoothSettingController(Context context)
	{
		mContext = context;
	}

	public void close()
		throws IOException
	{
	}

    @Override
    public Object getState()
    {
        // Null means unavailable; otherwise the result is true only when an adapter exists and is
        // on.
        boolean isBluetoothAvailable = isAvailable();
        if(!isBluetoothAvailable)
            return null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean setState(Object state)
	{
		boolean result;
		BluetoothAdapter bluetoothAdapter;

		result = false;
		if(isAvailable())
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter != null)
			{
				if(state != null)
				{
					// The state must be a Boolean; any other type fails this cast with
					// ClassCastException.
					boolean isEnabled = (Boolean)state;
					if(isEnabled)
						result = bluetoothAdapter.enable();
					else
						result = bluetoothAdapter.disable();
				}
			}

		}
		return result;
	}

	public IntentFilter getIntentFilter()
	{
		return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
	}

	public Object getStateFromIntent(Intent intent)
	{
        String action = intent.getAction();
        if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
        {
            // Only the settled ON and OFF states map to a value; transitional states and a missing
            // extra (-1) give null.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if(state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)
            {
                return state == BluetoothAdapter.STATE_ON;
            }
        }
        return null;
	}

	public String getSettingName()
	{
		return "bluetooth";
	}

	public boolean isAvailable()
	{
		// Cached once per instance.
		if(mIsAvailable == null)
		{
			PackageManager pm = mContext.getPackageManager();
			int result = pm.checkPermission(Manifest.permission.BLUETOOTH, mContext.getPackageName());
			mIsAvailable = Boolean.valueOf(result == PackageManager.PERMISSION_GRANTED);
		}
		return mIsAvailable.booleanValue();
	}

	/**
	 * Protected so that subclasses can use the context.
	 */
	protected Context mContext;
	public static final String mSettingName = "bluetooth";
	/**
	 * Null until the first isAvailable call.
	 */
	private Boolean mIsAvailable;

}
