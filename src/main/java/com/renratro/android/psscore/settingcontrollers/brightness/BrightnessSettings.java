package com.renratro.android.psscore.settingcontrollers.brightness;

public class BrightnessSettings
{
	
	public boolean IsAutoBrightness;	
	/**
	 * Android API: Brightness setting should be between 0 (min) & 255 (max)
	 * On getting the property we normalize to a number between  00 & 100
	 */
	public int Brightness;
	
	/**
	 * Rounds to the nearest percent, so a percentage set in device units reads back the same.
	 */
	static public int convertToPercentage(int aBrightness)
	{
		return Math.round(aBrightness * 100 / 255f);
	}
	
	static public int convertToDeviceUnits(int aBrightness)
	{
		return aBrightness * 255 / 100;
	}
}
