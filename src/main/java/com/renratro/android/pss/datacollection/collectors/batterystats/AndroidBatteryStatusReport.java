/*
 * Serializable report entity that carries a list of battery status items and names its own
 * listener path.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatusItem;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

public class AndroidBatteryStatusReport extends SharedEntity {
	private static final long serialVersionUID = 6350363093019814975L;

	// Properties
	public List<BatteryStatusItem> BatteryStatusItems;

	public AndroidBatteryStatusReport() {
		// The list starts empty, so callers can add items straight after construction without a
		// null check.
		BatteryStatusItems = new ArrayList<BatteryStatusItem>();
	}

	@Override
	public String getListenerUrlPath() {
		return "android-batterystatus";
	}
}
