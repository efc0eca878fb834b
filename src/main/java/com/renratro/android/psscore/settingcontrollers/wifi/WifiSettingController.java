/*
 * Controls the wifi radio as a Boolean setting. getState and setState read and switch the radio
 * through WifiManager. State-change broadcasts are reduced to true or false for the final enabled
 * and disabled states, and to null for anything else. mWifiManager is protected, so a subclass can
 * start scans and read their results through it.
 */
package com.renratro.android.psscore.settingcontrollers.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.renratro.android.psscore.settingcontrollers.SettingController;

import java.io.IOException;

/**
 * Class to handle Wifi setting.
 */
public class WifiSettingController implements SettingController
{
	public static final String mSettingName = "wifi";
	protected final WifiManager mWifiManager;
	private Context mContext;
	
	public WifiSettingController(Context aContext)
	{
		mContext = aContext;
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);		
	}
	
	@Override
	public Object getState()
	{
		// Enabling, disabling and unknown states all read as false.
		return (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}
	
	@Override
	public boolean setState(Object aState)
	{
		// The argument must be a Boolean, and the result is whatever setWifiEnabled reports.
		return mWifiManager.setWifiEnabled((Boolean)aState);
	}
	
	@Override
	public IntentFilter getIntentFilter()
	{
		IntentFilter i = new IntentFilter();
		i.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		return i;
	}
	
	@Override
	public Object getStateFromIntent(Intent aIntent)
	{
		String aAction = aIntent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(aAction))
		{
            // -1 is used when the extra is absent, and it matches neither accepted state, so such
            // intents return null.
            int aState = aIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            if (aState == WifiManager.WIFI_STATE_ENABLED || aState == WifiManager.WIFI_STATE_DISABLED)
            {
            	return aState == WifiManager.WIFI_STATE_ENABLED ? true : false;
            }
		}
		
		return null;
	}

	@Override
	public String getSettingName()
	{
		return mSettingName;
	}
	
	@Override
	public boolean isAvailable()
	{
		return true;
	}
	
	@Override
	public void close() throws IOException
	{ }
}
