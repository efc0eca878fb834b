/*
 * Estimates how much battery charge each consumer drew, using a snapshot of the platform battery
 * statistics reached through reflection proxies. The constructor takes the snapshot. refreshStats
 * then walks every uid and turns CPU, wake lock, traffic, Wi-Fi and sensor time into charge using
 * power-profile currents, then adds one entry for each device drain. Wi-Fi and Bluetooth uids are
 * held apart during the uid pass and folded into their drain entries afterwards, so the app pass
 * must run first. mTotalPower ends up as the sum over everything in mUsageList.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import com.renratro.android.psscore.utils.ReflectedProxy;
import com.renratro.android.psscore.utils.reflectionproxies.ConnectivityManagerReflected;
import com.renratro.android.psscore.utils.reflectionproxies.PowerProfileReflected;
import com.renratro.android.psscore.utils.reflectionproxies.ProcessReflected;
import com.renratro.android.psscore.utils.reflectionproxies.SignalStrengthReflected;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatsImplReflected;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatsReflected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Reads the device's battery statistics and works out the power (mAs) each consumer used: one
 * BatterySipper per app uid that used power, and one per drain of the device itself. Times come
 * from the statistics, average currents (mA) from the power profile.
 */
public class PowerUsageSummary
{
    private static final Logger mLogger = LoggerFactory.getLogger(PowerUsageSummary.class);

    /**
     * The kind of each entry. APP marks a uid; each other constant is used by exactly one of the
     * drain helpers.
     */
    public enum DrainType
    {
        IDLE,
        CELL,
        PHONE,
        WIFI,
        BLUETOOTH,
        SCREEN,
        APP
    }

    protected final Context mContext;
    /**
     * The statistics period that every query passes as its which argument.
     */
    private final int mStatsType;
    protected BatteryStatsImplReflected mStats;
    protected PowerProfileReflected mPowerProfile;
    /**
     * Summed as entries are added. Wi-Fi and Bluetooth uid power joins it only through their drain
     * entries, so nothing is counted twice.
     */
    protected double mTotalPower;
    protected final List<BatterySipper> mUsageList = new ArrayList<BatterySipper>();

    /**
     * Sippers of the Wi-Fi and Bluetooth uids. They are kept out of mUsageList, and their time and
     * traffic counters are later added to the drain entries by aggregateSippers.
     */
    private final List<BatterySipper> mWifiSippers = new ArrayList<BatterySipper>();
    private final List<BatterySipper> mBluetoothSippers = new ArrayList<BatterySipper>();
    /**
     * Charge of those two uids. It is added to the drain entries' power instead of to mTotalPower
     * during the uid pass.
     */
    private double mWifiPower;
    private double mBluetoothPower;
    /**
     * Wi-Fi running time in ms summed over all uids, later taken off the global figure in
     * addWiFiUsage.
     */
    private long mAppWifiRunning;

    /**
     * The snapshot is loaded at once, but mUsageList stays empty until refreshStats is called.
     */
    public PowerUsageSummary(Context context, int innerStatsType)
    {
        mContext = context;
        mStatsType = innerStatsType;
        mPowerProfile = ReflectedProxy.create(PowerProfileReflected.class, context);
        load();
    }

    public int getInnerStatsType()
    {
        return mStatsType;
    }

    /**
     * Fetches the statistics as a byte array and rebuilds the stats object from a Parcel holding
     * those bytes. A RemoteException is only logged.
     */
    private void load()
    {
        try
        {
            BatteryStatsReflected batteryInfo = ReflectedProxy.create(BatteryStatsReflected.class);
            byte[] data = batteryInfo.getStatistics();
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data. Rewinding to 0 lets the
            // stats object read from the start.
            parcel.setDataPosition(0);
            mStats = ReflectedProxy.create(BatteryStatsImplReflected.class, parcel);
            mStats.distributeWorkLocked(BatteryStatsReflected.STATS_SINCE_CHARGED);
        }
        catch (RemoteException e)
        {
            mLogger.error("RemoteException:", e);
        }
    }

    /**
     * Works out the consumers anew: the apps first, then the device's drains; the list is sorted
     * largest first.
     */
    public void refreshStats()
    {
        // Every accumulator is reset so that repeated calls start afresh instead of adding onto
        // the previous result.
        mTotalPower = 0;
        mWifiPower = 0;
        mBluetoothPower = 0;
        mAppWifiRunning = 0;
        mUsageList.clear();
        mWifiSippers.clear();
        mBluetoothSippers.clear();

        // The order matters: processMiscUsage reads mWifiPower, mBluetoothPower, mAppWifiRunning
        // and the two sipper lists, all of which processAppUsage fills.
        processAppUsage();
        processMiscUsage();

        Collections.sort(mUsageList);
    }

    private void processAppUsage()
    {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        final int which = mStatsType;
        // Per-step CPU currents are read once for all uids. cpuSpeedStepTimes is a scratch array
        // overwritten for each process.
        final int speedSteps = mPowerProfile.getNumSpeedSteps();
        final double[] powerCpuNormal = new double[speedSteps];
        final long[] cpuSpeedStepTimes = new long[speedSteps];
        for (int p = 0; p < speedSteps; p++)
        {
            powerCpuNormal[p] = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_CPU_ACTIVE, p);
        }
        // Computed once and applied to every uid's TCP bytes.
        final double averageCostPerByte = getAverageDataCost();
        // Battery realtime in microseconds (elapsedRealtime is in ms), used as "now" for the
        // timers below.
        long uSecTime = mStats.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000, which);
        long appWakelockTime = 0;
        BatterySipper osApp = null;
        SparseArray<? extends BatteryStatsReflected.UidReflected> uidStats = mStats.getUidStats();
        for (int iu = 0; iu < uidStats.size(); iu++)
        {
            BatteryStatsReflected.UidReflected u = uidStats.valueAt(iu);
            double power = 0;
            double highestDrain = 0;
            String packageWithHighestDrain = null;
            long cpuTime = 0;
            long cpuFgTime = 0;
            long wakelockTime = 0;
            long gpsTime = 0;

            // CPU: user and system time (in 10 ms) shared out over the speed steps by the time at each
            for (Map.Entry<String, ? extends BatteryStatsReflected.UidReflected.ProcReflected> ent : u.getProcessStats().entrySet())
            {
                BatteryStatsReflected.UidReflected.ProcReflected ps = ent.getValue();
                // Ticks are multiplied by 10 to give ms.
                cpuFgTime += ps.getForegroundTime(which) * 10;
                final long tmpCpuTime = (ps.getUserTime(which) + ps.getSystemTime(which)) * 10;
                long totalTimeAtSpeeds = 0;
                for (int step = 0; step < speedSteps; step++)
                {
                    cpuSpeedStepTimes[step] = ps.getTimeAtCpuSpeedStep(step, which);
                    totalTimeAtSpeeds += cpuSpeedStepTimes[step];
                }
                // With no time at any step every ratio is 0, so the process adds no power; the 1
                // only avoids dividing by zero.
                if (totalTimeAtSpeeds == 0) totalTimeAtSpeeds = 1;
                double processPower = 0;
                for (int step = 0; step < speedSteps; step++)
                {
                    // Example: 500 ms of CPU, with step times 30 and 10 and step currents 100 and
                    // 200 mA, gives 0.75·500·100 + 0.25·500·200 = 62500 mA·ms.
                    double ratio = (double) cpuSpeedStepTimes[step] / totalTimeAtSpeeds;
                    processPower += ratio * tmpCpuTime * powerCpuNormal[step];
                }
                cpuTime += tmpCpuTime;
                power += processPower;
                // the name of the process that used most, preferring named processes over "*..." ones
                if (packageWithHighestDrain == null || packageWithHighestDrain.startsWith("*"))
                {
                    highestDrain = processPower;
                    packageWithHighestDrain = ent.getKey();
                }
                else if (highestDrain < processPower && !ent.getKey().startsWith("*"))
                {
                    highestDrain = processPower;
                    packageWithHighestDrain = ent.getKey();
                }
            }
            // This makes the foreground time a floor for the reported cpuTime.
            if (cpuFgTime > cpuTime)
            {
                // Statistics may not have been gathered yet.
                cpuTime = cpuFgTime;
            }
            // The CPU sum is in ms times mA; dividing by 1000 gives mAs, the unit of the
            // time-based terms below. The earlier example becomes 62.5.
            power /= 1000;

            // Partial wake locks only; full ones end when the screen goes off.
            for (BatteryStatsReflected.UidReflected.WakelockReflected wakelock : u.getWakelockStats().values())
            {
                BatteryStatsReflected.TimerReflected timer = wakelock.getWakeTime(BatteryStatsReflected.WAKE_TYPE_PARTIAL);
                // The timer proxy may wrap null, and invoking through it would call getClass on
                // null inside ReflectionUtils.
                if (timer.getReflectedObject() != null)
                {
                    wakelockTime += timer.getTotalTimeLocked(uSecTime, which);
                }
            }
            // Timers count microseconds, so this gives ms. appWakelockTime gathers every uid's
            // total for the OS remainder below.
            wakelockTime /= 1000;
            appWakelockTime += wakelockTime;
            power += (wakelockTime * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_CPU_AWAKE)) / 1000;

            long tcpBytesReceived = u.getTcpBytesReceived(which);
            long tcpBytesSent = u.getTcpBytesSent(which);
            // Bytes times the average cost per byte. This is zero when the device recorded no
            // traffic at all.
            power += (tcpBytesReceived + tcpBytesSent) * averageCostPerByte;

            // Added to mAppWifiRunning so that Wi-Fi's own entry counts only the running time no
            // app claims.
            long wifiRunningTimeMs = u.getWifiRunningTime(uSecTime, which) / 1000;
            mAppWifiRunning += wifiRunningTimeMs;
            power += (wifiRunningTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_WIFI_ON)) / 1000;

            long wifiScanTimeMs = u.getWifiScanTime(uSecTime, which) / 1000;
            power += (wifiScanTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_WIFI_SCAN)) / 1000;

            for (BatteryStatsReflected.UidReflected.SensorReflected sensor : u.getSensorStats().values())
            {
                int sensorHandle = sensor.getHandle();
                // Sensor time in ms. GPS current comes from the power profile and other sensors'
                // current from Sensor.getPower. A sensor the manager does not find adds nothing.
                long sensorTime = sensor.getSensorTime().getTotalTimeLocked(uSecTime, which) / 1000;
                double multiplier = 0;
                if (sensorHandle == BatteryStatsReflected.UidReflected.SensorReflected.GPS)
                {
                    multiplier = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_GPS_ON);
                    gpsTime = sensorTime;
                }
                else
                {
                    Sensor sensorData = sensorManager.getDefaultSensor(sensorHandle);
                    if (sensorData != null)
                    {
                        multiplier = sensorData.getPower();
                    }
                }
                power += (multiplier * sensorTime) / 1000;
            }

            // Apps that used power are listed; the Wi-Fi and Bluetooth uids go to those drains.
            int uid = u.getUid();
            // uid 0 is kept even at zero power, so that the OS remainder below has an entry to add
            // to.
            if (power != 0 || uid == 0)
            {
                BatterySipper app = new BatterySipper(mContext, packageWithHighestDrain, DrainType.APP, u, new double[] { power });
                app.cpuTime = cpuTime;
                app.gpsTime = gpsTime;
                app.wifiRunningTime = wifiRunningTimeMs;
                app.cpuFgTime = cpuFgTime;
                app.wakeLockTime = wakelockTime;
                app.tcpBytesReceived = tcpBytesReceived;
                app.tcpBytesSent = tcpBytesSent;
                if (uid == ProcessReflected.WIFI_UID)
                {
                    mWifiSippers.add(app);
                }
                else if (uid == ProcessReflected.BLUETOOTH_UID)
                {
                    mBluetoothSippers.add(app);
                }
                else
                {
                    mUsageList.add(app);
                }
                if (uid == 0)
                {
                    osApp = app;
                }
            }
            // This split also runs for uids that are not listed, so each uid's power lands in
            // exactly one of the three totals.
            if (uid == ProcessReflected.WIFI_UID)
            {
                mWifiPower += power;
            }
            else if (uid == ProcessReflected.BLUETOOTH_UID)
            {
                mBluetoothPower += power;
            }
            else
            {
                mTotalPower += power;
            }
        }

        // The device was awake longer than the screen and the apps' wake locks account for: the
        // rest goes to the OS.
        if (osApp != null)
        {
            // Example: 600000 ms awake, minus 200000 ms of wake locks and 300000 ms of screen-on
            // time, leaves 100000 ms; at 50 mA that is 5000 mAs.
            long wakeTimeMillis = mStats.computeBatteryUptime(SystemClock.uptimeMillis() * 1000, which) / 1000;
            wakeTimeMillis -= appWakelockTime + (mStats.getScreenOnTime(uSecTime, which) / 1000);
            if (wakeTimeMillis > 0)
            {
                double power = (wakeTimeMillis * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_CPU_AWAKE)) / 1000;
                osApp.wakeLockTime += wakeTimeMillis;
                // The remainder goes into the OS sipper's value, its first values entry and
                // mTotalPower alike, since uid 0's own power was already counted in the uid pass.
                osApp.value += power;
                osApp.values[0] += power;
                mTotalPower += power;
            }
        }
    }

    private void processMiscUsage()
    {
        // The same battery realtime as in the uid pass, taken afresh and shared by every drain.
        final long uSecNow = mStats.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000, mStatsType);
        addPhoneUsage(uSecNow);
        addScreenUsage(uSecNow);
        addWiFiUsage(uSecNow);
        addBluetoothUsage(uSecNow);
        addIdleUsage(uSecNow);
        // no radio on a Wi-Fi only device
        ConnectivityManagerReflected cm = ReflectedProxy.wrap(ConnectivityManagerReflected.class,
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE))
        {
            addRadioUsage(uSecNow);
        }
    }

    private void addPhoneUsage(long uSecNow)
    {
        long phoneOnTimeMs = mStats.getPhoneOnTime(uSecNow, mStatsType) / 1000;
        // ms times mA, divided by 1000, gives mAs. For example, 60000 ms at 200 mA is 12000.
        double phoneOnPower = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_RADIO_ACTIVE) * phoneOnTimeMs / 1000;
        addEntry("Phone", DrainType.PHONE, phoneOnTimeMs, phoneOnPower);
    }

    private void addScreenUsage(long uSecNow)
    {
        double power = 0;
        long screenOnTimeMs = mStats.getScreenOnTime(uSecNow, mStatsType) / 1000;
        // The base screen current over the whole on time. The brightness bins add on top of it,
        // and the sum stays in mA·ms until the division after the loop.
        power += screenOnTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_SCREEN_ON);
        final double screenFullPower = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_SCREEN_FULL);
        // each brightness bin draws its share of the full-brightness current, taken at the bin's middle
        for (int i = 0; i < BatteryStatsReflected.NUM_SCREEN_BRIGHTNESS_BINS; i++)
        {
            // Example with 5 bins and a full-brightness current of 300 mA: bin 0 draws 300·0.5/5 =
            // 30 mA and bin 4 draws 300·4.5/5 = 270 mA.
            double screenBinPower = screenFullPower * (i + 0.5f) / BatteryStatsReflected.NUM_SCREEN_BRIGHTNESS_BINS;
            long brightnessTime = mStats.getScreenBrightnessTime(i, uSecNow, mStatsType) / 1000;
            power += screenBinPower * brightnessTime;
        }
        power /= 1000;
        addEntry("Screen", DrainType.SCREEN, screenOnTimeMs, power);
    }

    private void addRadioUsage(long uSecNow)
    {
        double power = 0;
        long signalTimeMs = 0;
        for (int i = 0; i < SignalStrengthReflected.NUM_SIGNAL_STRENGTH_BINS; i++)
        {
            long strengthTimeMs = mStats.getPhoneSignalStrengthTime(i, uSecNow, mStatsType) / 1000;
            // Here the ms are cut to whole seconds before the current is applied, so the term is
            // already in mAs; 2500 ms counts as 2 s.
            power += strengthTimeMs / 1000 * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_RADIO_ON, i);
            signalTimeMs += strengthTimeMs;
        }
        long scanningTimeMs = mStats.getPhoneSignalScanningTime(uSecNow, mStatsType) / 1000;
        power += scanningTimeMs / 1000 * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_RADIO_SCANNING);
        // The entry's time covers only time with a signal reading, not scanning time.
        BatterySipper bs = addEntry("Cell standby", DrainType.CELL, signalTimeMs, power);
        // Skipped when no signal time was recorded, which would divide by zero. Otherwise, 30000
        // ms in bin 0 out of 120000 gives 25.0.
        if (signalTimeMs != 0)
        {
            // bin 0 is no signal
            bs.noCoveragePercent = mStats.getPhoneSignalStrengthTime(0, uSecNow, mStatsType) / 1000 * 100.0 / signalTimeMs;
        }
    }

    /**
     * Only time and traffic counters are added. Power already reached the entry through mWifiPower
     * or mBluetoothPower.
     */
    private void aggregateSippers(BatterySipper bs, List<BatterySipper> from)
    {
        for (BatterySipper wbs : from)
        {
            bs.cpuTime += wbs.cpuTime;
            bs.gpsTime += wbs.gpsTime;
            bs.wifiRunningTime += wbs.wifiRunningTime;
            bs.cpuFgTime += wbs.cpuFgTime;
            bs.wakeLockTime += wbs.wakeLockTime;
            bs.tcpBytesReceived += wbs.tcpBytesReceived;
            bs.tcpBytesSent += wbs.tcpBytesSent;
        }
    }

    private void addWiFiUsage(long uSecNow)
    {
        // Wi-Fi running time that no app accounts for
        long runningTimeMs = mStats.getGlobalWifiRunningTime(uSecNow, mStatsType) / 1000;
        // Example: 500000 ms global against 600000 ms claimed by apps gives −100000, which is
        // clamped to 0 so the entry adds no negative charge.
        runningTimeMs -= mAppWifiRunning;
        if (runningTimeMs < 0) runningTimeMs = 0;
        double wifiPower = (runningTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_WIFI_ON)) / 1000;
        // The entry's power is the charge for unclaimed running time plus the Wi-Fi uid's own
        // charge; its time is only the unclaimed part.
        BatterySipper bs = addEntry("Wi-Fi", DrainType.WIFI, runningTimeMs, wifiPower + mWifiPower);
        aggregateSippers(bs, mWifiSippers);
    }

    private void addIdleUsage(long uSecNow)
    {
        // All battery realtime with the screen off. The subtraction is done in microseconds,
        // before converting to ms.
        long idleTimeMs = (uSecNow - mStats.getScreenOnTime(uSecNow, mStatsType)) / 1000;
        double idlePower = (idleTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_CPU_IDLE)) / 1000;
        addEntry("Phone idle", DrainType.IDLE, idleTimeMs, idlePower);
    }

    private void addBluetoothUsage(long uSecNow)
    {
        long btOnTimeMs = mStats.getBluetoothOnTime(uSecNow, mStatsType) / 1000;
        double btPower = btOnTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_BLUETOOTH_ON) / 1000;
        int btPingCount = mStats.getBluetoothPingCount();
        // Each recorded ping adds the AT-command current divided by 1000; for example, 500 pings
        // at 10 mA add 5.
        btPower += (btPingCount * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_BLUETOOTH_AT_CMD)) / 1000;
        BatterySipper bs = addEntry("Bluetooth", DrainType.BLUETOOTH, btOnTimeMs, btPower + mBluetoothPower);
        aggregateSippers(bs, mBluetoothSippers);
    }

    /**
     * The power one byte of traffic costs, averaged over mobile and Wi-Fi traffic by their shares.
     */
    private double getAverageDataCost()
    {
        // Rates in bits per second. The Wi-Fi rate is fixed; the mobile rate is used only when no
        // radio data uptime was recorded.
        final long WIFI_BPS = 1000000;
        final long MOBILE_BPS = 200000;
        // A current divided by 3600 is mAh per second of activity.
        final double WIFI_POWER = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_WIFI_ACTIVE) / 3600;
        final double MOBILE_POWER = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_RADIO_ACTIVE) / 3600;
        final long mobileData = mStats.getMobileTcpBytesReceived(mStatsType) + mStats.getMobileTcpBytesSent(mStatsType);
        // Wi-Fi bytes are all TCP bytes minus the mobile ones.
        final long wifiData = mStats.getTotalTcpBytesReceived(mStatsType) + mStats.getTotalTcpBytesSent(mStatsType) - mobileData;
        final long radioDataUptimeMs = mStats.getRadioDataUptime() / 1000;
        // Measured rate: 50000 bytes over 4000 ms gives 50000·8·1000/4000 = 100000 bps, or 12500
        // bytes per second at the division below.
        final long mobileBps = radioDataUptimeMs != 0 ? mobileData * 8 * 1000 / radioDataUptimeMs : MOBILE_BPS;

        double mobileCostPerByte = MOBILE_POWER / (mobileBps / 8);
        double wifiCostPerByte = WIFI_POWER / (WIFI_BPS / 8);
        // The average is weighted by bytes. With 1000 mobile and 3000 Wi-Fi bytes, the mobile cost
        // counts a quarter and the Wi-Fi cost three quarters.
        if (wifiData + mobileData != 0)
        {
            return (mobileCostPerByte * mobileData + wifiCostPerByte * wifiData) / (mobileData + wifiData);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Builds a drain entry with no uid, counts its power in mTotalPower, and returns it so callers
     * can set more fields.
     */
    private BatterySipper addEntry(String label, DrainType drainType, long time, double power)
    {
        mTotalPower += power;
        BatterySipper bs = new BatterySipper(mContext, label, drainType, null, new double[] { power });
        bs.usageTime = time;
        mUsageList.add(bs);
        return bs;
    }
}
