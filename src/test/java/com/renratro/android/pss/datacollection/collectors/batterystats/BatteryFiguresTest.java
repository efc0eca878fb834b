/*
 * Tests the reflection facades over hidden platform classes, and the figures that
 * BatteryStatsAnalayzer derives from the statistics BatteryStatsStandin installs. Each test
 * installs those statistics before it builds any analyzer or collector, either the defaults or a
 * Properties copy from load that the test edits first. The last test checks that wrap refuses a
 * ReflectedProxy subclass whose static member lookup failed, and that the refusal carries the
 * original exception as its cause.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.BatteryStatsStandin;

/** The hidden-API facades (job 16) and the rules the battery figures rest on. */
@RunWith(RobolectricTestRunner.class)
public class BatteryFiguresTest {

    /**
     * Robolectric's application, passed to every facade, analyzer and collector in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the BatteryLevel of each item in order, in List.toString form such as "[91, 78, 64]",
     * so that a whole history compares in one assertion.
     */
    private static String levels(List<BatteryStatusItem> items) {
        List<Integer> levels = new ArrayList<Integer>();
        for (BatteryStatusItem item : items) {
            levels.add(item.BatteryLevel);
        }
        return levels.toString();
    }

    /** Job 16: the hidden-API facades over the platform (and the device's older power profile). */
    @Test
    public void hiddenApiFacadesReachThePlatform() {
        BatteryStatsStandin.install();
        // create builds a facade from a context, while wrap below puts one over a platform object
        // the test already holds.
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
        // Types -1 and 4711 must both be reported as unsupported; if either returns true, the
        // assertion fails.
        assertFalse(cm.isNetworkSupported(-1) || cm.isNetworkSupported(4711));
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageManagerReflected sm = ReflectedProxy.wrap(StorageManagerReflected.class, storage);
        assertEquals(storage.getStorageVolumes().size(), sm.getVolumeList().length);
    }

    @Test
    public void appPowerIsCpuTimeOverSpeedStepsAndTheWifiUidGoesToTheWifiDrain() {
        Properties figures = BatteryStatsStandin.load();
        // Every uid.* entry is dropped first, so only the four processes set below feed the
        // per-app figures.
        figures.keySet().removeIf(key -> key.toString().startsWith("uid."));
        figures.setProperty("uid.10021.proc.com.example.mail", "9000,3000,6000,100,300,600");
        figures.setProperty("uid.10045.proc.com.example.notes", "0,0,0,0,0,0");
        figures.setProperty("uid.1010.proc.wpa_supplicant", "300,200,0,100,0,0");
        figures.setProperty("uid.0.proc.kernel", "0,0,0,0,0,0");
        BatteryStatsStandin.install(figures);

        Map<String, BatteryProcessInfo> byName = new HashMap<String, BatteryProcessInfo>();
        // Each listed process goes into a map keyed by Name, so a later entry with the same name
        // would replace an earlier one.
        for (BatteryProcessInfo info : new BatteryStatsAnalayzer(context,
                BatteryStatsAnalayzer.DRAMELIN_STATS_SINCE_CHARGED).getBatteryProcessInfoItems()) {
            byName.put(info.Name, info);
        }

        // 120 s of CPU: a tenth at 100 mA, three tenths at 200, six at 300 (its scan time isn't gathered)
        BatteryProcessInfo mail = byName.get("com.example.mail");
        // The expected value is 120 s × (0.1 × 100 + 0.3 × 200 + 0.6 × 300) mA, which is 120 × 250
        // = 30000 mAs.
        assertEquals(30000, mail.PowerInMAs, 1e-6);
        assertEquals(120000, mail.CpuTimeInMs);
        // an app that used nothing is not listed; uid 0 is, with the awake time no one accounts
        // for: 3000 s up less 1800 s of screen, at 40 mA
        assertFalse(byName.containsKey("com.example.notes"));
        assertEquals(1200000, byName.get("Android OS").WakeLockTimeInMs);
        // 3000 s − 1800 s = 1200 s, matching the 1200000 ms above, and 1200 s × 40 mA = 48000 mAs.
        assertEquals(48000, byName.get("Android OS").PowerInMAs, 1e-6);
        // the Wi-Fi uid's 5 s of CPU at 100 mA joins Wi-Fi running 5400 s at 3 mA
        assertFalse(byName.containsKey("wpa_supplicant"));
        // 5400 s × 3 mA = 16200 mAs, plus the Wi-Fi uid's 5 s × 100 mA = 500 mAs.
        assertEquals(16200 + 500, byName.get("Wi-Fi").PowerInMAs, 1e-6);
        assertEquals(5000, byName.get("Wi-Fi").CpuTimeInMs);
    }

    @Test
    public void historySinceUnpluggedStartsAfterTheUnplugAndUsageNeedsALevelChange() {
        // These are the default figures, read from the unplug onward rather than since charged.
        BatteryStatsStandin.install();
        // the charging record is dropped, and the unplug record at its level too; a start record is no update
        assertEquals("[91, 78, 64]", levels(new BatteryStatsAnalayzer(context,
                BatteryStatsAnalayzer.DRAMELIN_STATS_SINCE_UNPLUGGED).getBatteryHistoryItems()));

        Properties figures = BatteryStatsStandin.load();
        // Removing history.5 to history.7 leaves no level change since unplugged, so
        // getEntities(true) below returns null.
        for (int i = 5; i <= 7; i++) {
            figures.remove("history." + i);
        }
        BatteryStatsStandin.install(figures);
        // a later report reads since unplugged, where the level did not change
        assertNull(new BatteryUsageDataCollector(context).getEntities(true));
    }

    /**
     * The static initializer runs on first use of the class, which here happens inside wrap.
     * Looking up a member that doesn't exist throws, and invalidateProxy records that exception
     * against the class.
     */
    static class MissingMember extends ReflectedProxy<Object> {
        static Exception failure;

        static {
            try {
                getStaticField("android.os.BatteryStats", "NO_SUCH_MEMBER");
            } catch (Exception e) {
                failure = e;
                invalidateProxy(MissingMember.class, e);
            }
        }
    }

    @Test
    public void aProxyWhosePlatformLookupFailedIsNotUsable() {
        try {
            // wrap must throw IllegalStateException; the AssertionError is not caught by that
            // clause, so a wrap that succeeds fails the test.
            ReflectedProxy.wrap(MissingMember.class, new Object());
            throw new AssertionError("made");
        } catch (IllegalStateException e) {
            assertSame(MissingMember.failure, e.getCause());
        }
    }
}
