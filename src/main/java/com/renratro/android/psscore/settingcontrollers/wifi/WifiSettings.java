/*
 * State of the advanced wifi controller; AvailableNetworks starts as an empty list rather than
 * null.
 */
package com.renratro.android.psscore.settingcontrollers.wifi;

import java.util.ArrayList;
import java.util.List;

public class WifiSettings
{
	public boolean IsEnabled;
	public boolean IsDiscovering;
	public List<WifiNetworkData> AvailableNetworks = new ArrayList<WifiNetworkData>();
}
