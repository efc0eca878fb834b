/*
 * Polls the system screen brightness and brightness mode every five seconds on a Timer thread, and
 * broadcasts an intent carrying both values whenever either differs from the values last
 * broadcast. register starts the polling and unregister cancels it. mLastState is the only state
 * kept between polls. getCurrentSettings is also called directly by callers that want the current
 * values on demand.
 */
package com.renratro.android.psscore.settingcontrollers.brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BrightnessListenerService
{
	public final String mBrightnessChangedIntent = "com.renratro.android.fusion.Brightness_Changed";
	private Timer mTimer;
	/**
	 * Starts as a default BrightnessSettings (manual, 0 percent), so the first poll broadcasts
	 * unless the device reads exactly that.
	 */
	private BrightnessSettings mLastState;
	
	public BrightnessListenerService()
	{
		mLastState = new BrightnessSettings();
	}
	
	public void unregister() 
	{
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
	}
	
	public void register(final Context aContext) 
	{
		mTimer = new Timer();
		// The start time is now, so the first poll runs at once; later polls run every 5000 ms on
		// the Timer's own thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// poll the brightness settings and broadcast when they change
				BrightnessSettings aCurrentState = getCurrentSettings(aContext);
				// Brightness is compared in percent, so raw changes that round to the same
				// percent, such as 127 to 128 (both 50), send nothing.
				if (mLastState.Brightness != aCurrentState.Brightness || mLastState.IsAutoBrightness != aCurrentState.IsAutoBrightness) {
					Intent i = new Intent(mBrightnessChangedIntent);
					i.putExtra("Brightness", aCurrentState.Brightness);
					i.putExtra("IsAutoBrightness", aCurrentState.IsAutoBrightness);
					aContext.sendBroadcast(i);
					mLastState.Brightness = aCurrentState.Brightness;
					mLastState.IsAutoBrightness = aCurrentState.IsAutoBrightness;
				}
			}}, new Date(), 5000);
	}
	
	public BrightnessSettings getCurrentSettings(Context aContext)
	{
		BrightnessSettings bs = new BrightnessSettings();

		ContentResolver aResolver = aContext.getContentResolver();
		// A setting that cannot be found leaves its field at the default, false or 0, instead of
		// failing the whole read.
		try
		{
			bs.IsAutoBrightness = Settings.System.getInt(aResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		catch(Settings.SettingNotFoundException ex)
		{
			// do nothing
		}
		
		try
		{
			// Raw values from 0 to 255 are scaled to percent, e.g. 128 gives round(50.2) = 50.
			bs.Brightness = BrightnessSettings.convertToPercentage(Settings.System.getInt(aResolver, Settings.System.SCREEN_BRIGHTNESS));
		}
		catch(Settings.SettingNotFoundException ex)
		{
			// do nothing
		}
		
		return bs;
	}
}
