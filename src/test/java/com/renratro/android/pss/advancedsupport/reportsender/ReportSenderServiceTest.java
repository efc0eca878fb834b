/*
 * Drives ReportSenderService for the crashes report key by calling onHandleIntent directly with
 * the stub servers started. It checks what the listener server receives, whether the data
 * collectors see their permissions, and that a bad prefix or a missing session sends and keeps
 * nothing. setUp clears the static persistor map of PersistenceService so that none left by an
 * earlier test carries over.
 */
package com.renratro.android.pss.advancedsupport.reportsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renratro.android.pss.datacollection.collectors.batterystats.BatteryStatusDataCollector;
import com.renratro.android.pss.datacollection.collectors.batterystats.BatteryUsageDataCollector;
import com.renratro.android.pss.datacollection.collectors.crashes.CrashReportDataCollector;
import com.renratro.android.psscore.datacollection.DataCollectorBase;
import com.renratro.android.psscore.persistence.PersistenceService;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Standins;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderServiceTest {

    @Before
    public void setUp() {
        PersistenceService.mTaskPersistors.clear();
    }

    private static void handle(String sessionId, String prefix) {
        // The session id extra is left out when null, to cover an intent that carries none.
        Intent intent = new Intent().putExtra("reportKey", "crashes").putExtra("listenerUrlPrefix", prefix);
        if (sessionId != null) {
            intent.putExtra("securitySessionId", sessionId);
        }
        Robolectric.buildService(ReportSenderService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Job 1: both AndroidRuntime crashes of the device log go to the listener in one post. */
    @Test
    public void crashesOfTheDeviceLogReachTheListenerInOnePost() throws Exception {
        // a zone in daylight saving now: Sydney from October to April, Berlin from March to October
        TimeZone sydney = TimeZone.getTimeZone("Australia/Sydney");
        // Whichever zone is chosen is in daylight saving now, so its current offset is the raw
        // offset plus the DST savings, both in milliseconds, and the report is expected to carry
        // that sum.
        TimeZone zone = sydney.inDaylightTime(new Date()) ? sydney : TimeZone.getTimeZone("Europe/Berlin");
        TimeZone before = TimeZone.getDefault();
        // The default zone is process wide, and the finally block restores it so later tests do
        // not run in the chosen zone.
        TimeZone.setDefault(zone);
        try (Standins standins = Standins.startAll()) {
            handle("s1", "dev");

            StubServer.Request request = standins.servers.get("listener").received.get(0);
            assertEquals(1, standins.servers.get("listener").received.size());
            assertEquals("/api/v1/devices/s1/android-crash", request.path);
            // One post whose body is a JSON array holding one object per crash.
            assertEquals(2, JsonParser.parseString(request.bodyText()).getAsJsonArray().size());
            assertTrue(request.bodyText().contains("FATAL EXCEPTION: main"));
            assertTrue(request.bodyText().contains("FATAL EXCEPTION: SyncThread"));
            JsonObject report = JsonParser.parseString(request.bodyText()).getAsJsonArray().get(0).getAsJsonObject();
            assertEquals("1.0", report.get("ClientVersion").getAsString());
            assertEquals(zone.getRawOffset() + zone.getDSTSavings(), report.get("TimeZoneOffset").getAsInt());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** Each collector asks for its permission by its full name: held as the manifest requests it, or not. */
    @Test
    public void collectorsNeedTheirPermission() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DataCollectorBase[] collectors = {new CrashReportDataCollector(app), new BatteryStatusDataCollector(app),
                new BatteryUsageDataCollector(app)};
        for (DataCollectorBase collector : collectors) {
            // Each collector reports enough permission while the manifest's requested permissions
            // are in place.
            assertTrue(collector.hasEnoughPermission());
        }
        // Emptying the package's requested permissions through the shadow package manager must
        // make every collector report that it lacks them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        for (DataCollectorBase collector : collectors) {
            assertFalse(collector.hasEnoughPermission());
        }
    }

    /** A prefix that is no bare host part, or a missing session id, sends nothing. */
    @Test
    public void noHostPrefixOrNoSessionSendsNothing() throws Exception {
        try (Standins standins = Standins.startAll()) {
            // A prefix containing a slash is refused, and the next call carries no session id at
            // all.
            handle("s1", "a/b");
            handle(null, "dev");

            // The count is zero across both calls, so neither reached the listener server.
            assertEquals(0, standins.servers.get("listener").received.size());
            // nor is a report kept for a later send
            assertFalse(new File(RuntimeEnvironment.getApplication().getDir(PersistenceService.PERSISTENCE_DIR,
                    Context.MODE_PRIVATE), PersistenceService.TASK_PROCESSOR_KEY_REPORTS).exists());
        }
    }
}
