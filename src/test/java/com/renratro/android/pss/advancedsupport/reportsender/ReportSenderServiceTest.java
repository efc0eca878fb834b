package com.renratro.android.pss.advancedsupport.reportsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.renratro.android.psscore.persistence.PersistenceService;

import java.io.File;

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
        Intent intent = new Intent().putExtra("reportKey", "crashes").putExtra("listenerUrlPrefix", prefix);
        if (sessionId != null) {
            intent.putExtra("securitySessionId", sessionId);
        }
        Robolectric.buildService(ReportSenderService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Job 1: both AndroidRuntime crashes of the device log go to the listener in one post. */
    @Test
    public void crashesOfTheDeviceLogReachTheListenerInOnePost() throws Exception {
        try (Standins standins = Standins.startAll()) {
            handle("s1", "dev");

            StubServer.Request request = standins.servers.get("listener").received.get(0);
            assertEquals(1, standins.servers.get("listener").received.size());
            assertEquals("/api/v1/devices/s1/android-crash", request.path);
            assertEquals(2, JsonParser.parseString(request.bodyText()).getAsJsonArray().size());
            assertTrue(request.bodyText().contains("FATAL EXCEPTION: main"));
            assertTrue(request.bodyText().contains("FATAL EXCEPTION: SyncThread"));
        }
    }

    /** A prefix that is no bare host part, or a missing session id, sends nothing. */
    @Test
    public void noHostPrefixOrNoSessionSendsNothing() throws Exception {
        try (Standins standins = Standins.startAll()) {
            handle("s1", "a/b");
            handle(null, "dev");

            assertEquals(0, standins.servers.get("listener").received.size());
            // nor is a report kept for a later send
            assertFalse(new File(RuntimeEnvironment.getApplication().getDir(PersistenceService.PERSISTENCE_DIR,
                    Context.MODE_PRIVATE), PersistenceService.TASK_PROCESSOR_KEY_REPORTS).exists());
        }
    }
}
