/*
 * Builds battery report data from the inherited battery statistics. It maps its own
 * since-unplugged/since-charged constants onto the reflected stats types, converts history records
 * into time-stamped status items, and turns the per-consumer breakdown into process info records.
 * Stats timings come in microseconds and history times are relative to a history base time, so
 * both are shifted onto the wall clock using elapsedRealtime and currentTimeMillis.
 * getBatteryProcessInfoItems refreshes the inherited stats first, and its percentages divide by
 * the total power that refresh leaves behind.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import android.content.Context;
import android.os.SystemClock;

import com.renratro.android.psscore.utils.ReflectedProxy;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryProcessInfo;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatsReflected;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatusItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatteryStatsAnalayzer extends PowerUsageSummary
{
	public static final int DRAMELIN_STATS_SINCE_UNPLUGGED = 0;
	public static final int DRAMELIN_STATS_SINCE_CHARGED = 1;
    
    public BatteryStatsAnalayzer(Context context, int dramelinStatsType)
    {
        super(context, getInnerStatsTypeFromDramelinStatsType(dramelinStatsType));
    }
    
    /**
     * Any value other than DRAMELIN_STATS_SINCE_CHARGED maps to since-unplugged, including unknown
     * values.
     */
    private static int getInnerStatsTypeFromDramelinStatsType(int dramelinStatsType)
    {
    	return (dramelinStatsType == DRAMELIN_STATS_SINCE_CHARGED)?BatteryStatsReflected.STATS_SINCE_CHARGED:BatteryStatsReflected.STATS_SINCE_UNPLUGGED;
    }
    
    /**
     * Returns the real time/local device time (System.currentTimeMillis()) when the device have been unplugged from power last time
     * @return unplug time in millis
     */
    private long getUnplugTimeMillis()
    {
    	// Elapsed realtime is scaled from ms to µs for the stats call. For example, 90,000,000 µs
    	// since unplug becomes 90,000 ms, so the result is now minus 90 s.
    	long microSecondsFromUnplug = mStats.computeRealtime(SystemClock.elapsedRealtime() * 1000, BatteryStatsReflected.STATS_SINCE_UNPLUGGED);
    	long unplugTimeInMillis = System.currentTimeMillis() - (microSecondsFromUnplug/1000);
    	return unplugTimeInMillis;
    }
    
    public long getOnBatteryDuration()
    {
    	// Returns milliseconds on battery for this analyzer's stats type, again converting the µs
    	// result.
    	long microSecondsOnBattery = mStats.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000, getInnerStatsType());
    	return (microSecondsOnBattery / 1000);
    }
    
    public double getBatteryCapacity()
    {
    	return mPowerProfile.getBatteryCapacity();
    }
    
    public double getTotalPowerConsumed()
    {
    	return mTotalPower;
    }
    
    /**
     * Synchronized so concurrent calls on this analyzer do not interleave the start/next history
     * iteration on mStats. The result is an empty list when iteration cannot start.
     */
    public synchronized List<BatteryStatusItem> getBatteryHistoryItems()
    {
    	List<BatteryStatusItem> batteryHistoryList = new ArrayList<BatteryStatusItem>();
        if (mStats.startIteratingHistoryLocked())
        {
        	int pos = 0;
        	byte lastLevel = -1;
        	// One record is reused and refilled by each getNextHistoryLocked call, so its fields
        	// are copied into a new item before the next step.
        	BatteryStatsReflected.HistoryItemReflected rec = ReflectedProxy.create(BatteryStatsReflected.HistoryItemReflected.class);
            while (mStats.getNextHistoryLocked(rec))
            {
            	pos++;
            	// take only status updates, and only the first one or those where the battery level changed
            	if (rec.getCmd() != BatteryStatsReflected.HistoryItemReflected.CMD_UPDATE) continue;
        		// pos counts every record, not just updates, but lastLevel starts at -1, so any
        		// real first level differs anyway. lastLevel also moves on when the item is
        		// dropped as pre-unplug.
        		if (rec.getBatteryLevel() != lastLevel || pos == 1)
        		{
        			BatteryStatusItem batteryStatusItem = createBatteryStatusItemFromHistoryItem(rec);
        			if (batteryStatusItem != null)
        			{
        				batteryHistoryList.add(batteryStatusItem);
        			}
            		lastLevel = rec.getBatteryLevel();
        		}
            }
        }
        return batteryHistoryList;
    }

    /**
     * Converts a history item time, given relative to the history base time, to real world time in millis
     * @param baseTimeMillis history base time
     * @param relativeToBaseMillis time of the history item
     * @return real world time of the history item in millis
     */
    private long convertBaseTimeMillisToRealTimeMillis(long baseTimeMillis, long relativeToBaseMillis)
    {
    	// For example, base 1,000,000 and elapsed 500,000 give 1,500,000 now. An item at 1,400,000
    	// is 100,000 ms old, so its time is currentTimeMillis minus 100,000.
    	long baseTimeNowMillis = baseTimeMillis + SystemClock.elapsedRealtime();
		long durationFromHistoryItemToNow = baseTimeNowMillis - relativeToBaseMillis;
		long realTimeMillis = System.currentTimeMillis() - durationFromHistoryItemToNow;
		return realTimeMillis;
    }
    
    private BatteryStatusItem createBatteryStatusItemFromHistoryItem(BatteryStatsReflected.HistoryItemReflected rec)
    {
		long historyItemTimeMillis = convertBaseTimeMillisToRealTimeMillis(mStats.getHistoryBaseTime(), rec.getTime());
		
		// Ignore history items that came before the phone was unplugged only for STATS_SINCE_UNPLUGGED
		if (getInnerStatsType() == BatteryStatsReflected.STATS_SINCE_UNPLUGGED && historyItemTimeMillis < getUnplugTimeMillis()) return null;
		
		BatteryStatusItem batteryStatusItem = new BatteryStatusItem();
		batteryStatusItem.Time = new Date(historyItemTimeMillis);
		batteryStatusItem.BatteryLevel = rec.getBatteryLevel();
		batteryStatusItem.BatteryStatus = rec.getBatteryStatus();
		batteryStatusItem.BatteryHealth = rec.getBatteryHealth();
		batteryStatusItem.BatteryPlugType = rec.getBatteryPlugType();
		batteryStatusItem.BatteryTemperatureInDc = rec.getBatteryTemperature();
		batteryStatusItem.BatteryVoltageInMv = rec.getBatteryVoltage();
		batteryStatusItem.StatesData = rec.getStates();
		return batteryStatusItem;
    }    

    /**
     * Each sipper in the refreshed usage list yields one record, in the list's order.
     */
    public List<BatteryProcessInfo> getBatteryProcessInfoItems()
    {
    	List<BatteryProcessInfo> batteryProcessInfoItems = new ArrayList<BatteryProcessInfo>();
    	// reads stats and calculates consumption for each process
    	super.refreshStats();
    	
    	for (BatterySipper sipper : mUsageList)
    	{
    		BatteryProcessInfo batProcessInfo = new BatteryProcessInfo();
    		batProcessInfo.Name = sipper.name;
    		batProcessInfo.DefaultPackageName = sipper.defaultPackageName;
    		batProcessInfo.PowerInMAs = sipper.value;
    		// drainType must be non-null here, or name() throws.
    		batProcessInfo.DrainType = sipper.drainType.name();
    		batProcessInfo.UsageTimeInMs = sipper.usageTime;
    		batProcessInfo.CpuTimeInMs = sipper.cpuTime;
    		batProcessInfo.GpsTimeInMs = sipper.gpsTime;
    		batProcessInfo.WifiRunningTimeInMs = sipper.wifiRunningTime;
    		batProcessInfo.CpuFgTimeInMs = sipper.cpuFgTime;
    		batProcessInfo.WakeLockTimeInMs = sipper.wakeLockTime;
    		batProcessInfo.TcpBytesReceived = sipper.tcpBytesReceived;
    		batProcessInfo.TcpBytesSent = sipper.tcpBytesSent;
    		// A fraction, not a percentage: 50 out of a 200 total gives 0.25, and a zero total
    		// yields an infinite or NaN result from double division.
    		batProcessInfo.Percent = batProcessInfo.PowerInMAs / getTotalPowerConsumed();
    		batProcessInfo.NoCoveragePercent = sipper.noCoveragePercent;
    		batteryProcessInfoItems.add(batProcessInfo);
    	}
    	
        return batteryProcessInfoItems;
    }

}
