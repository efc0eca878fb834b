/*
 * Report entity describing battery use over one window: per-process consumption, battery history
 * samples, time bounds and totals, plus the listener path it belongs to.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryProcessInfo;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatusItem;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AndroidBatteryUsageReport extends SharedEntity
{
	private static final long serialVersionUID = 3831687238677799011L;

	// Properties
	public int StatsType;
	public boolean IsFirstReport;
	public Date ReportStartTime;
	public Date ReportEndTime;
	public long DurationOnBatteryInMs;
	public double BatteryCapacityInMAh;
	public double TotalPowerConsumedInMAs;
	public List<BatteryProcessInfo> BatteryProcessInfoList;
	public List<BatteryStatusItem> BatteryHistoryItemsList;

	public AndroidBatteryUsageReport()
	{
		// Both lists are created here, so a freshly built report has empty, non-null lists ready
		// to be filled.
		BatteryProcessInfoList = new ArrayList<BatteryProcessInfo>();
		BatteryHistoryItemsList = new ArrayList<BatteryStatusItem>();
	}

	@Override
	public String getListenerUrlPath() {
		// Distinct from the status report's "android-batterystatus" path.
		return "android-batteryusage";
	}
}
