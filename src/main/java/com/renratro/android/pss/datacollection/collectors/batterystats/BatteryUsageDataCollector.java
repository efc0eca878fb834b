/*
 * Builds a battery usage report from the stats analyzer. The first report uses since-charged stats
 * and later reports use since-unplugged stats. A report is produced only when the history shows
 * the battery level changing; otherwise getData returns null. The report combines the history
 * items, on-battery duration, capacity, per-process info and total power consumed.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.psscore.datacollection.DataCollectorBase;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatusItem;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatteryUsageDataCollector extends DataCollectorBase {
	public BatteryUsageDataCollector(Context context) {
		super(context);
	}

	@Override
	public ArrayList<SharedEntity> getData()
	{
		ArrayList<SharedEntity> collectedData = null;
		// mIsFirstTimeReport is not declared here, so it comes from DataCollectorBase; it picks
		// the time window, and the chosen type is also stored in the report.
		int statsType = mIsFirstTimeReport ? BatteryStatsAnalayzer.DRAMELIN_STATS_SINCE_CHARGED : BatteryStatsAnalayzer.DRAMELIN_STATS_SINCE_UNPLUGGED;
		BatteryStatsAnalayzer analyzer = new BatteryStatsAnalayzer(mContext, statsType);
		List<BatteryStatusItem> batteryStatuses = analyzer.getBatteryHistoryItems();

		// Skipping unchanged histories also guarantees a non-empty list below, because an empty or
		// null list counts as unchanged.
		if (!allBatteryLevelsAreTheSame(batteryStatuses))
		{
			AndroidBatteryUsageReport report = new AndroidBatteryUsageReport();
			collectedData = new ArrayList<SharedEntity>();

			report.StatsType = statsType;
			report.IsFirstReport = mIsFirstTimeReport;
			// The start time is the first history item's timestamp, and the end time is the moment
			// of collection.
			report.ReportStartTime = batteryStatuses.get(0).Time;
			report.ReportEndTime = new Date();

			report.DurationOnBatteryInMs = analyzer.getOnBatteryDuration();
			report.BatteryCapacityInMAh = analyzer.getBatteryCapacity();
			report.BatteryProcessInfoList = analyzer.getBatteryProcessInfoItems();
			report.BatteryHistoryItemsList = batteryStatuses;
			report.TotalPowerConsumedInMAs = analyzer.getTotalPowerConsumed();
			report.BatteryHistoryItemsList = batteryStatuses;
			
			collectedData.add(report);
		}

		return collectedData;
	}
	
	@Override
	public long getMinimumIntervalInMinutes()
	{
		return 20;
	}
	
	private boolean allBatteryLevelsAreTheSame(List<BatteryStatusItem> batteryStatuses)
	{
		// no items are treated as unchanged, a single item as changed
		if (batteryStatuses == null || batteryStatuses.size() == 0)
		{
			return true;
		}
		if (batteryStatuses.size() == 1)
		{
			return false;
		}
		// Each item is compared with the first: levels 80, 80, 79 return false at the third item,
		// while 80, 80, 80 return true.
		int firstBateryLevel = batteryStatuses.get(0).BatteryLevel;

		for (BatteryStatusItem status : batteryStatuses)
		{
			if (status.BatteryLevel != firstBateryLevel)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasEnoughPermission()
	{
		PackageManager pm = mContext.getPackageManager();
		// Checks BATTERY_STATS for this app's own package name.
		int hasPermission = pm.checkPermission("android.permission.BATTERY_STATS", mContext.getApplicationContext().getPackageName());
		if (hasPermission != PackageManager.PERMISSION_GRANTED)
			return false;
		return true;
	}
}
