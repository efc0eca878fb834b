/*
 * Follows an ANR report from end to end. ANRReportDataCollector reads the device log,
 * DataDispatcher sends the entities, and the listener server from Standins must receive exactly
 * one request on the device's android-anr path. The URI creator and the reports task processor are
 * configured before the servers start; the "d1" given to the processor is the id that appears in
 * the expected path.
 */
package com.renratro.android.pss.datacollection.collectors.crashes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Function;
import com.renratro.android.psscore.communication.DefaultDramelinUriCreator;
import com.renratro.android.psscore.datacollection.DataDispatcher;
import com.renratro.android.psscore.persistence.ITaskProcessor;
import com.renratro.android.psscore.persistence.PersistenceService;
import com.renratro.android.util.factory.ConfigurationInstanceManager;
import com.renratro.android.util.pss.DramelinUriCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Standins;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ANRReportDataCollectorTest {

    /** Job 6: the device log's ANR entry, collected over logcat, reaches the listener. */
    @Test
    public void anrFromTheLogReachesTheListener() throws Exception {
        ConfigurationInstanceManager.getInstance().initialize(DramelinUriCreator.class,
                DefaultDramelinUriCreator.create("", "https://test.listener.example"));
        // Clearing the static map first keeps processors that other tests registered in the same
        // JVM from being used.
        PersistenceService.mTaskPersistors.clear();
        PersistenceService.registerTaskProccessor(PersistenceService.TASK_PROCESSOR_KEY_REPORTS,
                new Function<Void, ITaskProcessor<?>>() {
                    @Override
                    public ITaskProcessor<?> apply(Void input) {
                        return new DataDispatcher.ReportsTaskProcessor("d1");
                    }
                });

        try (Standins standins = Standins.startAll()) {
            ANRReportDataCollector collector = new ANRReportDataCollector(RuntimeEnvironment.getApplication());
            // The entities go straight from the collector to sendData, so the body holds only what
            // the collector kept from the log.
            new DataDispatcher(RuntimeEnvironment.getApplication()).sendData(collector.getEntities(true));

            // received is read right after sendData with no wait, so the test relies on the
            // request having arrived by the time sendData returns.
            StubServer.Request request = standins.servers.get("listener").received.get(0);
            assertEquals(1, standins.servers.get("listener").received.size());
            assertEquals("/api/v1/devices/d1/android-anr", request.path);
            assertTrue(request.bodyText().contains("ANR in com.example.notes"));
            // an ActivityManager error that is no ANR is left out
            assertFalse(request.bodyText().contains("Failure starting process"));
        }
    }
}
