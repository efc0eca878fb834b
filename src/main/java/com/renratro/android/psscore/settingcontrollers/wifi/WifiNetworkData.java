/*
 * Holds one scanned network in the form sent to callers, deriving a strength name and a secure
 * flag from the raw scan values.
 */
package com.renratro.android.psscore.settingcontrollers.wifi;

import java.util.EnumSet;

public class WifiNetworkData
{
	/**
	 * EnumSet iterates in declaration order, from Excellent down to Poor.
	 */
	private final static EnumSet<WifiSignalStrength> signalStrengthLevels = EnumSet.allOf(WifiSignalStrength.class);
	
	public String Name;
	public boolean IsCurrent;
	public boolean IsSecure;
	public String SignalStrength;
	public int SignalLevel;
	public String Security;
	
	public WifiNetworkData(String aSSID, boolean aIsCurrent, int aSignalLevel, String aSecurityCapabilities)
	{
		Name = aSSID;
		IsCurrent = aIsCurrent;
		SignalLevel = aSignalLevel + 1; // the calculated signal level is 0-based; shift it to start at 1
		SignalStrength = getSignalStrength(SignalLevel).toString();
		Security = aSecurityCapabilities;
		// Only a capabilities string of exactly "[ESS]" counts as open; any other string, such as
		// one listing a WPA2 entry before [ESS], counts as secure.
		IsSecure = !Security.equals("[ESS]");
	}
	
	@Override
	public String toString()
	{
		return String.format("%s, Signal: %s, Security: %s", Name, SignalStrength, Security);
	}
	
	public static WifiSignalStrength getSignalStrength(int aSignalLevel)
	{
		// Levels with no matching value, such as 0 or 5, fall back to Poor; 4 maps to Excellent.
		WifiSignalStrength aResult = WifiSignalStrength.Poor;
		for(WifiSignalStrength aValue : signalStrengthLevels)
		{
			if (aValue.getSignalLevel() == aSignalLevel)
			{
				aResult = aValue;
				break;
			}
		}
		
		return aResult;
	}
}
