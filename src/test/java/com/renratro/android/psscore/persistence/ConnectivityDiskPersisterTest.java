/*
 * Tests that report sends which fail are kept as files in the reports folder under the persistence
 * directory. In the first test a crash report is sent with no listener running, so it is written
 * to disk and ConnectivityActionReceiver is enabled. A connectivity broadcast then starts
 * PersistenceService, whose onHandleIntent resends the report. Afterwards the folder is empty and
 * the receiver is disabled again. The second test calls runTasks directly against a host that
 * can't be resolved and follows the retry count in the file name.
 */
package com.renratro.android.psscore.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.common.base.Function;
import com.renratro.android.pss.datacollection.collectors.crashes.CrashReportDataCollector;
import com.renratro.android.psscore.communication.DefaultDramelinUriCreator;
import com.renratro.android.psscore.datacollection.DataDispatcher;
import com.renratro.android.util.factory.ConfigurationInstanceManager;
import com.renratro.android.util.pss.DramelinUriCreator;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Standins;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityDiskPersisterTest {

    private Application app;
    private File reportsDir;
    private ComponentName receiver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInstanceManager.getInstance().initialize(DramelinUriCreator.class,
                DefaultDramelinUriCreator.create("", "https://test.listener.example"));
        // Clearing the static map first keeps processors that other tests registered from being
        // used; "s1" is the device id expected in the path.
        PersistenceService.mTaskPersistors.clear();
        PersistenceService.registerTaskProccessor(PersistenceService.TASK_PROCESSOR_KEY_REPORTS,
                new Function<Void, ITaskProcessor<?>>() {
                    @Override
                    public ITaskProcessor<?> apply(Void input) {
                        return new DataDispatcher.ReportsTaskProcessor("s1");
                    }
                });
        // The folder the assertions count files in; each kept task is one file there.
        reportsDir = new File(app.getDir(PersistenceService.PERSISTENCE_DIR, Context.MODE_PRIVATE), "reports");
        receiver = new ComponentName(app, ConnectivityActionReceiver.class);
    }

    /** Job 4: a crash report sent while the listener is down is kept, and resent on connectivity. */
    @Test
    public void reportKeptOfflineIsResentWhenTheNetworkReturns() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The servers have not started yet, so this send cannot reach the listener and the report
        // is kept on disk.
        new DataDispatcher(app).sendData(new CrashReportDataCollector(app).getEntities(true));
        assertEquals(1, reportsDir.list().length);
        // The receiver is enabled while a report waits, which is what lets the broadcast below be
        // handled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));

        try (Standins standins = Standins.startAll()) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the work posted to the main looper, so the receiver handles the broadcast and
            // starts the service before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PersistenceService.class.getName(), started.getComponent().getClassName());
            // Robolectric only records a started service, so the test builds the service and calls
            // onHandleIntent itself with the same intent.
            Robolectric.buildService(PersistenceService.class, started).create().get().onHandleIntent(started);

            StubServer.Request request = standins.servers.get("listener").received.get(0);
            assertEquals(1, standins.servers.get("listener").received.size());
            assertEquals("/api/v1/devices/s1/android-crash", request.path);
            assertTrue(request.bodyText().contains("FATAL EXCEPTION: SyncThread"));
        }
        // The file is gone once the resend succeeds.
        assertEquals(0, reportsDir.list().length);
        // With nothing left to resend, the receiver is switched off, so later connectivity changes
        // don't start the service.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
    }

    /** A resend that fails again for want of a network keeps the task, up to the retry limit. */
    @Test
    public void resendWithoutNetworkKeepsTheTaskUpToTheRetryLimit() {
        // a name that can't be resolved, as on a device without a network
        ConfigurationInstanceManager.getInstance().initialize(DramelinUriCreator.class,
                DefaultDramelinUriCreator.create("", "https://offline.listener.example"));
        // The persister is made directly, so runTasks can be called without broadcasts or the
        // service.
        ConnectivityDiskPersister<ArrayList<SharedEntity>> persister = new ConnectivityDiskPersister<ArrayList<SharedEntity>>(
                app, new DataDispatcher.ReportsTaskProcessor("s1"));
        persister.persistTask(new CrashReportDataCollector(app).getEntities(true));
        // Each failing runTasks call renames the kept file to end in an underscore and the retry
        // count: _1 after the first call, up to _5 after the fifth.
        for (int retry = 1; retry <= 5; retry++) {
            persister.runTasks();
            assertTrue(reportsDir.list()[0].endsWith("_" + retry));
        }
        // A sixth failure goes past the limit, so the task is deleted rather than kept and the
        // folder is empty.
        persister.runTasks();
        assertEquals(0, reportsDir.list().length);
    }
}
