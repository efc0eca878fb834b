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
	 * Integer division truncates, so values drift: 128 gives 50%, and 50% gives back 127.
	 */
	static public int convertToPercentage(int aBrightness)
	{
		return aBrightness * 100 / 255;		
	}
	
	static public int convertToDeviceUnits(int aBrightness)
	{
		return aBrightness * 255 / 100;
	}
}
