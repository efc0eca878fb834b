/*
 * Extends the plain wifi on/off controller with network discovery. Reading the state while wifi is
 * on starts a scan and reports IsDiscovering. The later scan-results broadcast is turned into a
 * WifiSettings holding one entry per network name. To build it, scan results are grouped by SSID
 * and the strongest result in each group is kept. Each kept result becomes a WifiNetworkData with
 * a signal level of 1 to 4 and a flag for the connected network. State objects are WifiSettings in
 * both directions, although the parent's own state is a Boolean.
 */
package com.renratro.android.psscore.settingcontrollers.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Multimaps;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WifiAdvancedSettingsController extends WifiSettingController
{
	public static final String mSettingName = "wifiAdvanced";
	
	public WifiAdvancedSettingsController(Context aContext)
	{
		super(aContext);
	}
	
	public Object getState()
	{
		// The parent reports true only in the fully enabled state, so a radio that is still
		// turning on gives a disabled result and no scan.
		boolean isWifiOn = (Boolean)super.getState();
		WifiSettings ws = new WifiSettings();
		if (isWifiOn) {
			ws.IsEnabled = true;
			ws.IsDiscovering = true;
			// The returned state carries an empty network list; the networks arrive later through
			// getStateFromIntent, once the scan-results broadcast is received.
			DiscoverWifiNetworks();
		}
		
		return ws;
	}
	
	public boolean setState(Object aState)
	{
		// The Gson round trip turns any object with matching field names into a WifiSettings; only
		// IsEnabled is then used.
		WifiSettings ws = new Gson().fromJson(new Gson().toJsonTree(aState), WifiSettings.class);
		
		// Call setWifiEnabled regardless of the current state.
		return mWifiManager.setWifiEnabled(ws.IsEnabled);		
	}
	
	public IntentFilter getIntentFilter()
	{
		IntentFilter i = super.getIntentFilter();
		i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		return i;
	}

	public Object getStateFromIntent(Intent aIntent)
	{
		String aAction = aIntent.getAction();
		
		WifiSettings ws = null;
		// The parent returns a Boolean only for a final enabled or disabled change. A null means a
		// transitional state or another action, and only then is the scan-results action checked.
		Object aIsEnabled = super.getStateFromIntent(aIntent);
		if (aIsEnabled != null)
		{
			ws = new WifiSettings();
			ws.IsEnabled = (Boolean) aIsEnabled;
			ws.IsDiscovering = ws.IsEnabled;
		}
		else 
		{			
			// Any other action, or a transitional wifi state, leaves ws null, so the caller
			// receives no state.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(aAction))
			{
				ws = new WifiSettings();
				ws.IsEnabled = mWifiManager.isWifiEnabled();
				// When wifi is off, the network list stays empty and IsDiscovering stays false.
				if (ws.IsEnabled)
				{
					ws.AvailableNetworks = GetAvailableWifiNetworks();
					ws.IsDiscovering = false;
				}
			}
		}
		
		return ws;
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

	private List<WifiNetworkData> GetAvailableWifiNetworks() 
	{
		List<ScanResult> wifiScanResults = mWifiManager.getScanResults();
		final WifiInfo connectedNetwork = mWifiManager.getConnectionInfo();
		// The enum has four values, so calculateSignalLevel returns 0 to 3, which WifiNetworkData
		// shifts to 1 to 4.
		final int maxSignalStrengthLevels = WifiSignalStrength.values().length;
		
		List<WifiNetworkData> availableNetworks = reduceByMaxSignalLevel(GroupBySSID(wifiScanResults))
		.transform(
				new Function<ScanResult, WifiNetworkData>() {
					@Override
					public WifiNetworkData apply(ScanResult aWifiScanResult) 
					{
						// Quotes are stripped from both names, so the quoted and unquoted forms of
						// the same SSID still match.
						String aSSID = aWifiScanResult.SSID.replaceAll("\"", "");
						boolean aIsCurrent = connectedNetwork != null && aSSID.equals(connectedNetwork.getSSID().replaceAll("\"", ""));
						int aSignalLevel = WifiManager.calculateSignalLevel(aWifiScanResult.level, maxSignalStrengthLevels);
						String aSecurityCapabilities = aWifiScanResult.capabilities;
						return new WifiNetworkData(aSSID, aIsCurrent, aSignalLevel, aSecurityCapabilities);
					}
					
				}).toList();
		
		return availableNetworks;
	}
	
	private Map<String, Collection<ScanResult>> GroupBySSID(List<ScanResult> wifiScanResults)
	{
		// Keys are the raw SSIDs, so results that differ only in quoting would land in separate
		// groups.
		return Multimaps.index(wifiScanResults, 
				new Function<ScanResult, String>() {
					@Override
					public String apply(ScanResult aWifiScanResult) {
						return aWifiScanResult.SSID;
					}
				}).asMap();
	}

	
	private FluentIterable<ScanResult> reduceByMaxSignalLevel(Map<String, Collection<ScanResult>> wifiScanResultsBySSID)
	{
		return FluentIterable
        		    .from(wifiScanResultsBySSID.entrySet())
					.transform(new Function<Map.Entry<String, Collection<ScanResult>>, ScanResult>() {
						
						@Override
						public ScanResult apply(
								Map.Entry<String, Collection<ScanResult>> aWifiScanResultsSpecificSSID) {
							// Sorts the group from weakest to strongest, then reverses it and
							// takes the first, strongest, result. Each group built by
							// Multimaps.index holds at least one result, so get(0) finds one.
							return FluentIterable.from(aWifiScanResultsSpecificSSID.getValue())
							                     .toSortedList(
										         new Comparator<ScanResult>() {

																@Override
																public int compare(
																		ScanResult aLHS,
																		ScanResult aRHS) {
																	return WifiManager.compareSignalLevel(aLHS.level, aRHS.level);
																}
										        }
											    )
											    .reverse().get(0);
						}
					});
	}
		
	private void DiscoverWifiNetworks() 
	{
		// this will trigger WifiManager.SCAN_RESULTS_AVAILABLE_ACTION broadcast being sent
		mWifiManager.startScan();
	}
}
