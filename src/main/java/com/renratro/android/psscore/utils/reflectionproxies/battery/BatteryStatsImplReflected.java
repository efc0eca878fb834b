package com.renratro.android.psscore.utils.reflectionproxies.battery;

import android.os.Build;
import android.os.Parcel;
import android.util.SparseArray;

import com.renratro.android.psscore.utils.ReflectedProxy;
import com.renratro.android.psscore.utils.ReflectionUtils;

/**
 * Proxy for the hidden BatteryStatsImpl. Every getter casts and unboxes the reflected result, so a
 * null return throws NullPointerException instead of yielding 0 or false.
 */
public class BatteryStatsImplReflected extends ReflectedProxy<Object> {
    private static final String BATTERY_STATS_IMPL_CLASS = "com.android.internal.os.BatteryStatsImpl";

    @Override
    public Object createReflectedObject(Object... params) throws Exception {
        // built from a Parcel through the class's CREATOR

        Object creator = ReflectionUtils.getField(BATTERY_STATS_IMPL_CLASS, "CREATOR");
        // CREATOR is read without an instance. params must be exactly one Parcel holding
        // serialized stats, because the lookup declares a single Parcel argument.
        return ReflectionUtils.invokeMethod(creator, "createFromParcel", new Class<?>[]{Parcel.class}, params);
    }

    /**
     * Distribute WakeLock, Sensor and CPU time to uids they can be attributed to.
     *
     * @param which Either <code>STATS_UNPLUGGED</code> or <code>STATS_PLUGGED</code>.
     */
    public void distributeWorkLocked(final int which) {
        // Like every Locked method here, this is invoked directly, and the proxy itself takes no
        // lock around the call.
        invokeMethod("distributeWorkLocked", new Class<?>[]{int.class}, which);
    }

    /**
     * Call this to get the amount of time the device has been running since last boot, in microseconds.
     *
     * @param curTime The current system time, as from <code>SystemClock.elapsedRealtime()</code>.
     * @param which   Either <code>STATS_UNPLUGGED</code> or <code>STATS_PLUGGED</code>.
     */
    public long computeBatteryRealtime(final long curTime, final int which) {
        return (Long) invokeMethod("computeBatteryRealtime", new Class<?>[]{long.class, int.class}, curTime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @param which           Either <code>STATS_UNPLUGGED</code> or <code>STATS_PLUGGED</code>.
     * @return the total time, in microseconds, that the phone has been on while the device was running.
     */
    public long getPhoneOnTime(final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getPhoneOnTime", new Class<?>[]{long.class, int.class}, batteryRealtime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @param which           Either <code>STATS_UNPLUGGED</code> or <code>STATS_PLUGGED</code>.
     * @return the screen on time, in microseconds.
     */
    public long getScreenOnTime(final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getScreenOnTime", new Class<?>[]{long.class, int.class}, batteryRealtime, which);
    }

    /**
     * @param which One of STATS since reboot, last unplugged or last cleared.
     * @return the total of all bytes sent via network.
     */
    public long getTotalTcpBytesSent(final int which) {
        // From API 19 the four byte counters are read through getNetworkActivityCount(type,
        // which). The type indexes used here are 0 for mobile received, 1 for mobile sent, 2 for
        // total received and 3 for total sent. Keep each method's index in step with this mapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return (Long) invokeMethod("getNetworkActivityCount", new Class<?>[]{int.class, int.class}, 3, which);
        }
        else {
            return (Long) invokeMethod("getTotalTcpBytesSent", new Class<?>[]{int.class}, which);
        }
    }

    /**
     * @param which One of STATS since reboot, last unplugged or last cleared.
     * @return the total of all bytes sent via network over the mobile interface.
     */
    public long getMobileTcpBytesSent(final int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Index 1 is the mobile-sent counter in the mapping described in getTotalTcpBytesSent.
            return (Long) invokeMethod("getNetworkActivityCount", new Class<?>[]{int.class, int.class}, 1, which);
        }
        else {
            return (Long) invokeMethod("getMobileTcpBytesSent", new Class<?>[]{int.class}, which);
        }
    }

    /**
     * @param which One of STATS since reboot, last unplugged or last cleared.
     * @return the total of all bytes received via network over the mobile interface.
     */
    public long getMobileTcpBytesReceived(final int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Index 0 is the mobile-received counter.
            return (Long) invokeMethod("getNetworkActivityCount", new Class<?>[]{int.class, int.class}, 0, which);
        }
        else {
            return (Long) invokeMethod("getMobileTcpBytesReceived", new Class<?>[]{int.class}, which);
        }
    }

    /**
     * @param which One of STATS since reboot, last unplugged or last cleared.
     * @return the total of all bytes received via network.
     */
    public long getTotalTcpBytesReceived(final int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Index 2 is the total-received counter.
            return (Long) invokeMethod("getNetworkActivityCount", new Class<?>[]{int.class, int.class}, 2, which);
        }
        else {
            return (Long) invokeMethod("getTotalTcpBytesReceived", new Class<?>[]{int.class}, which);
        }
    }

    /**
     * Call this to get the amount of time the device has been running since last boot, not including deep sleep.
     *
     * @param curTime The current system time, as from <code>SystemClock.elapsedRealtime()</code>.
     * @param which   Either <code>STATS_UNPLUGGED</code> or <code>STATS_PLUGGED</code>.
     * @return the time in microseconds the battery is up, device is running, and not in deep sleep.
     */
    public long computeBatteryUptime(final long curTime, final int which) {
        return (Long) invokeMethod("computeBatteryUptime", new Class<?>[]{long.class, int.class}, curTime, which);
    }

    /**
     * @param brightnessBin  The brightness bin.
     * @param batteryRealtime Total device realtime.
     * @param which          Either <code>STATS_UNPLUGGED</code> or <code>STATS_PLUGGED</code>.
     * @return the amount of time spent at a specific screen brightness level, in microseconds.
     */
    public long getScreenBrightnessTime(final int brightnessBin, final long batteryRealtime, final int which) {
        // The argument order of bin, realtime and which must match the declared parameter types
        // exactly, since the method is found by name and signature.
        return (Long) invokeMethod("getScreenBrightnessTime", new Class<?>[]{int.class, long.class, int.class}, brightnessBin, batteryRealtime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @return the amount of time spent at a specific cellular signal strength, in microseconds.
     */
    public long getPhoneSignalStrengthTime(final int strengthBin, final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getPhoneSignalStrengthTime", new Class<?>[]{int.class, long.class, int.class}, strengthBin, batteryRealtime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @return the time cellular phone was on but did not have a signal, in microseconds.
     */
    public long getPhoneSignalScanningTime(final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getPhoneSignalScanningTime", new Class<?>[]{long.class, int.class}, batteryRealtime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @return returns the time Wifi was on, in microseconds.
     */
    public long getWifiOnTime(final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getWifiOnTime", new Class<?>[]{long.class, int.class}, batteryRealtime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @return Returns the time Wifi was running, in microseconds.
     */
    public long getGlobalWifiRunningTime(final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getGlobalWifiRunningTime", new Class<?>[]{long.class, int.class}, batteryRealtime, which);
    }

    /**
     * @param batteryRealtime Total device realtime.
     * @return Returns the time Bluetooth was on, in microseconds.
     */
    public long getBluetoothOnTime(final long batteryRealtime, final int which) {
        return (Long) invokeMethod("getBluetoothOnTime", new Class<?>[]{long.class, int.class}, batteryRealtime, which);
    }

    /**
     * @return the radio data uptime.
     */
    public long getRadioDataUptime() {
        return (Long) invokeMethod("getRadioDataUptime");
    }

    /**
     * Call this to get the amount of time the device has been actively running, in microseconds.
     *
     * @param curTime The current elapsed realtime of the system in microseconds.
     * @param which   one of STATS_SINCE_CHARGED, STATS_SINCE_UNPLUGGED, or STATS_CURRENT.
     * @return the elapsed realtime minus the time that the processor was powered down at some point since the statistics were reset.
     */
    public long computeRealtime(final long curTime, final int which) {
        return (Long) invokeMethod("computeRealtime", new Class<?>[]{long.class, int.class}, curTime, which);
    }

    public boolean startIteratingHistoryLocked() {
        return (Boolean) invokeMethod("startIteratingHistoryLocked");
    }

    public int getBluetoothPingCount() {
        return (Integer) invokeMethod("getBluetoothPingCount");
    }

    /**
     * @return Returns the batteryUptime in microseconds that is saved as a base time in the battery history.
     */
    public long getHistoryBaseTime() {
        return (Long) invokeMethod("getHistoryBaseTime");
    }

    /**
     * Returns mUidStats - a map of uids to records.
     *
     * @return SparseArray of uid to wrapped record which has computed stats.
     */
    public SparseArray<? extends BatteryStatsReflected.UidReflected> getUidStats() {
        // A fresh array is built on every call, so adding or removing entries in it never touches
        // the underlying uid map.
        SparseArray<BatteryStatsReflected.UidReflected> uidArray = new SparseArray<BatteryStatsReflected.UidReflected>();
        SparseArray<?> objectArray = (SparseArray<?>) invokeMethod("getUidStats");
        // A null map from the platform yields an empty array, so callers never receive null.
        if (objectArray != null) {
            // Iterating by index with keyAt and valueAt keeps each uid paired with its record, and
            // uid keys are carried over unchanged.
            for (int i = 0; i < objectArray.size(); i++) {
                BatteryStatsReflected.UidReflected proxy = wrap(BatteryStatsReflected.UidReflected.class, objectArray.valueAt(i));
                uidArray.put(objectArray.keyAt(i), proxy);
            }
        }

        return uidArray;
    }

    public boolean getNextHistoryLocked(final BatteryStatsReflected.HistoryItemReflected rec) {
        // The parameter type comes from the record's own reflected class, so the lookup matches
        // the hidden history item type. rec must already wrap a created object.
        return (Boolean) invokeMethod("getNextHistoryLocked", new Class<?>[]{rec.getReflectedClass()}, rec.getReflectedObject());
    }
}
