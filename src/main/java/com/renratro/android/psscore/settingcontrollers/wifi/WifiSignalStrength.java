/*
 * Names the signal levels 1 to 4, matching the shifted level stored by WifiNetworkData; toString
 * returns the constant's name, e.g. "Good".
 */
package com.renratro.android.psscore.settingcontrollers.wifi;

public enum WifiSignalStrength
{
	Excellent(4),
	Good(3),
	Fair(2),
	Poor(1);
	
	private int signalLevel;
	
	WifiSignalStrength(int aSignalLevel)
	{
		signalLevel = aSignalLevel;
	}
	
	public int getSignalLevel()
	{
		return signalLevel;
	}
	
	public String toString()
	{
		return super.toString();
	}
}
