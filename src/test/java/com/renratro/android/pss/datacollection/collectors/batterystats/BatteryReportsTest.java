package com.renratro.android.pss.datacollection.collectors.batterystats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.storage.StorageManager;

import com.renratro.android.psscore.utils.ReflectedProxy;
import com.renratro.android.psscore.utils.reflectionproxies.ConnectivityManagerReflected;
import com.renratro.android.psscore.utils.reflectionproxies.PowerProfileReflected;
import com.renratro.android.psscore.utils.reflectionproxies.ProcessReflected;
import com.renratro.android.psscore.utils.reflectionproxies.SignalStrengthReflected;
import com.renratro.android.psscore.utils.reflectionproxies.StorageManagerReflected;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryProcessInfo;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatusItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.BatteryStatsStandin;

/** Jobs 2, 3 and 16 over the device's battery statistics (stubs/batterystats.properties). */
@RunWith(RobolectricTestRunner.class)
public class BatteryReportsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        BatteryStatsStandin.install();
    }

    static List<Integer> levels(List<BatteryStatusItem> items) {
        List<Integer> levels = new ArrayList<Integer>();
        for (BatteryStatusItem item : items) {
            levels.add(item.BatteryLevel);
        }
        return levels;
    }

    @Test
    public void firstBatteryStatusReportSendsTheLevelChangesSinceCharged() {
        BatteryStatusDataCollector collector = new BatteryStatusDataCollector(context);
        collector.setIsFirstTimeReport(true);

        AndroidBatteryStatusReport report = (AndroidBatteryStatusReport) collector.getEntities(true).get(0);

        assertEquals("[100, 91, 78, 64]", levels(report.BatteryStatusItems).toString());
        BatteryStatusItem charging = report.BatteryStatusItems.get(0);
        assertEquals(BatteryManager.BATTERY_STATUS_FULL, charging.BatteryStatus);
        assertEquals(301, charging.BatteryTemperatureInDc);
        assertEquals(4200, charging.BatteryVoltageInMv);
    }

    @Test
    public void batteryStatusSnapshotsAreKeptUntilSixteenThenSentTogether() {
        BatteryStatusDataCollector collector = new BatteryStatusDataCollector(context);
        for (int i = 0; i < 15; i++) {
            context.sendStickyBroadcast(BatteryStatsStandin.batteryChanged(80 - i, BatteryManager.BATTERY_STATUS_DISCHARGING));
            assertNull(collector.getEntities(true));
        }
        Intent halfScale = BatteryStatsStandin.batteryChanged(45, BatteryManager.BATTERY_STATUS_CHARGING);
        halfScale.putExtra(BatteryManager.EXTRA_SCALE, 50);
        context.sendStickyBroadcast(halfScale);

        AndroidBatteryStatusReport report = (AndroidBatteryStatusReport) collector.getEntities(true).get(0);

        Set<Integer> levels = new HashSet<Integer>(levels(report.BatteryStatusItems));
        assertEquals(16, levels.size());
        assertTrue(levels.contains(80) && levels.contains(66) && levels.contains(90));
        // the sent snapshots are gone and the count starts again
        assertNull(collector.getEntities(true));
    }

    @Test
    public void batteryUsageReportGivesEachProcessPowerAndTheLevelHistory() {
        BatteryUsageDataCollector collector = new BatteryUsageDataCollector(context);
        collector.setIsFirstTimeReport(true);

        AndroidBatteryUsageReport report = (AndroidBatteryUsageReport) collector.getEntities(true).get(0);

        assertEquals(1, report.StatsType);
        assertEquals(7200000, report.DurationOnBatteryInMs);
        assertEquals(2100, report.BatteryCapacityInMAh, 0);
        assertEquals("[100, 91, 78, 64]", levels(report.BatteryHistoryItemsList).toString());
        double percents = 0;
        Set<String> apps = new HashSet<String>();
        for (BatteryProcessInfo info : report.BatteryProcessInfoList) {
            percents += info.Percent;
            if (info.DrainType.equals("APP")) {
                apps.add(info.Name);
                assertTrue(info.PowerInMAs > 0);
            }
        }
        assertEquals("[Android OS, com.example.mail, com.example.maps, system_server]", new java.util.TreeSet<String>(apps).toString());
        assertEquals(1, percents, 1e-9);
    }

    @Test
    public void hiddenApiFacadesReachThePlatform() {
        PowerProfileReflected profile = ReflectedProxy.create(PowerProfileReflected.class, context);
        assertEquals(3, profile.getNumSpeedSteps());
        assertEquals(300, profile.getAveragePower(PowerProfileReflected.POWER_CPU_ACTIVE, 2), 0);
        assertEquals(40, profile.getAveragePower(PowerProfileReflected.POWER_CPU_AWAKE), 0);
        assertEquals(1010, ProcessReflected.WIFI_UID);
        assertEquals(1002, ProcessReflected.BLUETOOTH_UID);
        assertEquals(5, SignalStrengthReflected.NUM_SIGNAL_STRENGTH_BINS);
        ConnectivityManagerReflected cm = ReflectedProxy.wrap(ConnectivityManagerReflected.class,
                context.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertTrue(cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE));
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageManagerReflected sm = ReflectedProxy.wrap(StorageManagerReflected.class, storage);
        assertEquals(storage.getStorageVolumes().size(), sm.getVolumeList().length);
    }
}
