/*
 * Answers the platform's battery statistics calls with fixed figures parsed once from properties,
 * not with figures that accumulate over time.
 */
package com.android.internal.os;

import android.os.BatteryStats;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in: the hidden battery statistics object of older Android (com.android.internal.os.
 * BatteryStatsImpl, absent from Android 15), rebuilt through CREATOR from the parcel that the
 * battery statistics service (standins.BatteryStatsStandin) gives. The parcel holds the device's
 * figures as the properties of stubs/batterystats.properties; this class answers the platform's
 * calls with them. Every kind of statistics ("which") gives the same figures, except the time
 * since charged and since unplugged.
 */
public class BatteryStatsImpl {

    /**
     * The platform class's CREATOR reads its full parcelled state, whereas this one reads a single
     * string of properties.
     */
    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR = new Parcelable.Creator<BatteryStatsImpl>() {
        @Override
        public BatteryStatsImpl createFromParcel(Parcel in) {
            return new BatteryStatsImpl(in.readString());
        }

        @Override
        public BatteryStatsImpl[] newArray(int size) {
            return new BatteryStatsImpl[size];
        }
    };

    private final Properties figures = new Properties();
    private final SparseArray<Uid> uidStats = new SparseArray<Uid>();
    private final List<String> history = new ArrayList<String>();
    private int historyPos;

    BatteryStatsImpl(String text) {
        try {
            figures.load(new StringReader(text));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        for (int i = 1; figures.containsKey("history." + i); i++) {
            history.add(figures.getProperty("history." + i));
        }
        // uid.<uid>.<kind>[.<name>]=<figures>
        for (String key : figures.stringPropertyNames()) {
            String[] parts = key.split("\\.", 4);
            if (!parts[0].equals("uid")) {
                continue;
            }
            int uid = Integer.parseInt(parts[1]);
            Uid u = uidStats.get(uid);
            if (u == null) {
                u = new Uid(uid);
                uidStats.put(uid, u);
            }
            long[] values = longs(figures.getProperty(key));
            String kind = parts[2];
            if (kind.equals("proc")) {
                u.processStats.put(parts[3], new Uid.Proc(values));
            } else if (kind.equals("wakelock")) {
                u.wakelockStats.put(parts[3], new Uid.Wakelock(values[0]));
            } else if (kind.equals("sensor")) {
                int handle = Integer.parseInt(parts[3]);
                u.sensorStats.put(handle, new Uid.Sensor(handle, values[0]));
            } else if (kind.equals("net")) {
                u.network = values;
            } else if (kind.equals("wifirun")) {
                u.wifiRunning = values[0];
            } else if (kind.equals("wifiscan")) {
                u.wifiScan = (int) values[0];
            }
        }
    }

    private static long[] longs(String text) {
        String[] parts = text.trim().split("\\s*,\\s*");
        long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.parseLong(parts[i]);
        }
        return values;
    }

    private long figure(String name) {
        return Long.parseLong(figures.getProperty(name, "0").trim());
    }

    private long figure(String name, int index) {
        long[] values = longs(figures.getProperty(name, "0"));
        return index < values.length ? values[index] : 0;
    }

    /** The figures come attributed to their uids already. */
    public void distributeWorkLocked(int which) {
    }

    /**
     * Here curTime and which are ignored and a stored figure is returned, whereas the platform
     * class computes the time up to curTime for the given kind of statistics.
     */
    public long computeBatteryRealtime(long curTime, int which) {
        return figure("battery.realtime.us");
    }

    public long computeBatteryUptime(long curTime, int which) {
        return figure("battery.uptime.us");
    }

    public long computeRealtime(long curTime, int which) {
        return figure(which == BatteryStats.STATS_SINCE_UNPLUGGED ? "realtime.unplugged.us" : "realtime.charged.us");
    }

    public long getPhoneOnTime(long batteryRealtime, int which) {
        return figure("phone.on.us");
    }

    public long getScreenOnTime(long batteryRealtime, int which) {
        return figure("screen.on.us");
    }

    public long getScreenBrightnessTime(int brightnessBin, long batteryRealtime, int which) {
        return figure("screen.brightness.us", brightnessBin);
    }

    public long getPhoneSignalStrengthTime(int strengthBin, long batteryRealtime, int which) {
        return figure("signal.strength.us", strengthBin);
    }

    public long getPhoneSignalScanningTime(long batteryRealtime, int which) {
        return figure("signal.scanning.us");
    }

    public long getWifiOnTime(long batteryRealtime, int which) {
        return figure("wifi.on.us");
    }

    public long getGlobalWifiRunningTime(long batteryRealtime, int which) {
        return figure("wifi.running.us");
    }

    public long getBluetoothOnTime(long batteryRealtime, int which) {
        return figure("bluetooth.on.us");
    }

    public int getBluetoothPingCount() {
        return (int) figure("bluetooth.pings");
    }

    public long getRadioDataUptime() {
        return figure("radio.data.uptime.us");
    }

    /** type: 0 mobile received, 1 mobile sent, 2 total received, 3 total sent (bytes). */
    public long getNetworkActivityCount(int type, int which) {
        return figure("network.bytes", type);
    }

    public long getHistoryBaseTime() {
        return figure("history.base.ms");
    }

    public boolean startIteratingHistoryLocked() {
        historyPos = 0;
        return !history.isEmpty();
    }

    /**
     * history.<n>=<ms before now> <update|start> <level> <status> <health> <plug type>
     * <temperature> <voltage> <states>; times are kept on the history clock (base time plus
     * elapsed realtime).
     */
    public boolean getNextHistoryLocked(BatteryStats.HistoryItem out) {
        if (historyPos >= history.size()) {
            return false;
        }
        String[] f = history.get(historyPos++).trim().split("\\s+");
        out.time = getHistoryBaseTime() + android.os.SystemClock.elapsedRealtime() - Long.parseLong(f[0]);
        out.cmd = f[1].equals("update") ? BatteryStats.HistoryItem.CMD_UPDATE : BatteryStats.HistoryItem.CMD_START;
        out.batteryLevel = Byte.parseByte(f[2]);
        out.batteryStatus = Byte.parseByte(f[3]);
        out.batteryHealth = Byte.parseByte(f[4]);
        out.batteryPlugType = Byte.parseByte(f[5]);
        out.batteryTemperature = Short.parseShort(f[6]);
        out.batteryVoltage = Short.parseShort(f[7]);
        out.states = Integer.parseInt(f[8]);
        return true;
    }

    public SparseArray<? extends Uid> getUidStats() {
        return uidStats;
    }

    /** One uid's figures: uid.<uid>.proc.<name>, .wakelock.<name>, .sensor.<handle>, .net, .wifirun, .wifiscan. */
    public static class Uid {
        final int uid;
        final Map<String, Proc> processStats = new HashMap<String, Proc>();
        final Map<String, Wakelock> wakelockStats = new HashMap<String, Wakelock>();
        final Map<Integer, Sensor> sensorStats = new HashMap<Integer, Sensor>();
        long[] network = new long[2];
        long wifiRunning;
        Integer wifiScan;

        Uid(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }

        public Map<String, ? extends Proc> getProcessStats() {
            return processStats;
        }

        public Map<String, ? extends Wakelock> getWakelockStats() {
            return wakelockStats;
        }

        public Map<Integer, ? extends Sensor> getSensorStats() {
            return sensorStats;
        }

        /** type: 0 received, 1 sent (bytes). */
        public long getNetworkActivityCount(int type, int which) {
            // The index is not checked, so types other than 0 and 1 throw for a two-value "net"
            // entry, while the platform class serves its own set of network types.
            return network[type];
        }

        public long getWifiRunningTime(long batteryRealtime, int which) {
            return wifiRunning;
        }

        /** Devices that don't gather scan time say so. */
        public int getWifiScanTime(long batteryRealtime, long which) {
            if (wifiScan == null) {
                throw new UnsupportedOperationException("wifi scan time is not gathered");
            }
            return wifiScan;
        }

        /** <user>,<system>,<foreground> (10 ms ticks),<time at each CPU speed step>. */
        public static class Proc {
            final long[] values;

            Proc(long[] values) {
                this.values = values;
            }

            public long getUserTime(int which) {
                return values[0];
            }

            public long getSystemTime(int which) {
                return values[1];
            }

            public long getForegroundTime(int which) {
                return values[2];
            }

            public long getTimeAtCpuSpeedStep(int speedStep, int which) {
                return 3 + speedStep < values.length ? values[3 + speedStep] : 0;
            }
        }

        /** The time a partial wake lock was held (us). */
        public static class Wakelock {
            final Timer partial;

            Wakelock(long time) {
                partial = new Timer(time);
            }

            public Timer getWakeTime(int type) {
                // Only partial wake locks carry a timer in this stub, whereas the platform class
                // also keeps full and window wake lock timers.
                return type == BatteryStats.WAKE_TYPE_PARTIAL ? partial : null;
            }
        }

        /** The time a sensor was on (us). */
        public static class Sensor {
            final int handle;
            final Timer timer;

            Sensor(int handle, long time) {
                this.handle = handle;
                timer = new Timer(time);
            }

            public int getHandle() {
                return handle;
            }

            public Timer getSensorTime() {
                return timer;
            }
        }
    }

    public static class Timer {
        final long totalTime;

        Timer(long totalTime) {
            this.totalTime = totalTime;
        }

        /**
         * The platform timer computes its total from batteryRealtime and which, while this one
         * always returns the fixed total it was built with.
         */
        public long getTotalTimeLocked(long batteryRealtime, int which) {
            return totalTime;
        }
    }
}
