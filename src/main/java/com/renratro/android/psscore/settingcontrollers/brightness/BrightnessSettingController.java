/*
 * Exposes screen brightness as a named setting. Reads come from the listener service's
 * getCurrentSettings, and writes go straight to the system settings. Change notifications are the
 * listener service's broadcasts, which getStateFromIntent decodes. Every state object is a
 * BrightnessSettings whose Brightness holds a percentage.
 */
package com.renratro.android.psscore.settingcontrollers.brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.renratro.android.psscore.settingcontrollers.SettingController;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Class to handle brightness setting
 */
public class BrightnessSettingController implements SettingController
{
	public static final String mSettingName = "brightness";
	private BrightnessListenerService mBrightnessListenerService;
	private Context mContext;
	
	public BrightnessSettingController(Context aPSSContext, BrightnessListenerService aBrightnessListenerService)
	{
		mContext = aPSSContext;
		mBrightnessListenerService = aBrightnessListenerService;
	}
	
	@Override
	public Object getState()
	{
		return mBrightnessListenerService.getCurrentSettings(mContext);	
	}
	
	@Override
	public boolean setState(Object aState)
	{
		// Round-trips the incoming object through a Gson JSON tree, so any object with matching
		// field names, such as a map decoded from JSON, becomes a BrightnessSettings.
		BrightnessSettings bs = new Gson().fromJson(new Gson().toJsonTree(aState), BrightnessSettings.class);
		ContentResolver aResolver = mContext.getContentResolver();
		
		// In automatic mode only the mode is written, and the stored brightness value is left
		// unchanged.
		if (bs.IsAutoBrightness) {
			Settings.System.putInt(aResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			int br = bs.Brightness;
			// Clamps to 1..100 before converting. For example, 0 becomes 1 and then 255/100 = 2
			// device units, while 50 becomes 12750/100 = 127, which reads back as 50.
			br = br < 1 ? 1 : br;
			br = br > 100 ? 100 : br;
			br = BrightnessSettings.convertToDeviceUnits(br);
			
			Settings.System.putInt(aResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(aResolver, Settings.System.SCREEN_BRIGHTNESS, br);
		}
		
		return true;
	}
	
	@Override
	public IntentFilter getIntentFilter()
	{
		// Matches the action string that the listener service broadcasts, so only its change
		// intents reach getStateFromIntent.
		IntentFilter messageFilter = new IntentFilter(mBrightnessListenerService.mBrightnessChangedIntent);
		return messageFilter;
	}

	@Override
	public Object getStateFromIntent(Intent aIntent)
	{
		BrightnessSettings bs = new BrightnessSettings();
		// Missing extras fall back to manual mode and 0 percent.
		bs.IsAutoBrightness = aIntent.getBooleanExtra("IsAutoBrightness", false);
		bs.Brightness = aIntent.getIntExtra("Brightness", 0);
		return bs;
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
