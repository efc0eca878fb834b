/*
 * Boots the app under Robolectric and checks the analytics events its activity sends to a stub
 * HTTP server: a View when the activity starts, a Click from a tracker, and an event kept on disk
 * while no server listens that goes out once connectivity comes back. Each test runs the services
 * the app started before reading the requests the server received, parsing each body as one JSON
 * object.
 */
package com.renratro.android.pss.advancedsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renratro.android.psscore.analytics.UITrackerFactory;
import com.renratro.android.psscore.persistence.ConnectivityActionReceiver;
import com.renratro.psscore.utils.Extra;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standins.AnalyticsStandin;
import standins.StubServer;

/** Job 5: the app boots from its manifest and its analytics events reach the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAppTest {

    /**
     * The tests expect events from this activity to carry the scope LoginScreen.
     */
    public static class LoginActivity extends Activity {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void activityStartSendsViewInItsScreenScope() throws Exception {
        try (StubServer collector = AnalyticsStandin.start()) {
            Robolectric.buildActivity(LoginActivity.class).setup();
            // Events are checked only after the services the app started have run.
            runStartedServices();

            assertEquals(1, collector.received.size());
            JsonObject event = event(collector.received, 0);
            assertEquals("LoginScreen", event.get("Scope").getAsString());
            assertEquals("View", event.get("Name").getAsString());
            assertEquals("Android", event.get("Type").getAsString());
            JsonObject extra = event.getAsJsonObject("ExtraData");
            assertEquals(app.getPackageName(), extra.get("Package").getAsString());
            assertEquals("/events", collector.received.get(0).path);
        }
    }

    @Test
    public void clickSendsClickWithTheViewIdName() throws Exception {
        try (StubServer collector = AnalyticsStandin.start()) {
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View button = new View(activity);
            button.setId(android.R.id.button1);
            // The Extra value is null, and the test expects it to arrive as an empty string under
            // the key Step in ExtraData.
            UITrackerFactory.Instance.createTracker(activity).onClick(button, new Extra("Step", null));
            runStartedServices();

            // Index 1, because the View event sent when the activity was set up comes first; the
            // name joins Click_ with the id's entry name, button1 for android.R.id.button1.
            JsonObject event = event(collector.received, 1);
            assertEquals("Click_button1", event.get("Name").getAsString());
            assertEquals("LoginScreen", event.get("Scope").getAsString());
            assertEquals("", event.getAsJsonObject("ExtraData").get("Step").getAsString());
        }
    }

    @Test
    public void eventKeptWhileCollectorDownIsSentWhenItIsBack() throws Exception {
        // No server is started here, so the View event is expected as one file under the app's
        // persistence/analytics directory, with the connectivity receiver switched on to wait for
        // a network change.
        Robolectric.buildActivity(LoginActivity.class).setup();
        runStartedServices();
        File kept = new File(app.getDir("persistence", 0), "analytics");
        assertEquals(1, kept.listFiles().length);
        ComponentName receiver = new ComponentName(app, ConnectivityActionReceiver.class);
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));

        try (StubServer collector = AnalyticsStandin.start()) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Delivers the queued broadcast on the main looper before the started services are
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();

            assertEquals("View", event(collector.received, 0).get("Name").getAsString());
            assertEquals(0, kept.listFiles().length);
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        }
    }

    private static JsonObject event(List<StubServer.Request> received, int index) {
        return JsonParser.parseString(received.get(index).bodyText()).getAsJsonObject();
    }

    /** Runs the services the app started, one by one, as the phone would. */
    private void runStartedServices() throws Exception {
        Intent intent;
        // Keeps taking started services until none are left, so a service started while another
        // one runs is handled too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            // The cast assumes every started service is an IntentService; startCommand hands the
            // intent to its worker thread.
            IntentService service = (IntentService) controller.create().startCommand(0, 1).get();
            // The work runs off the test thread, so this loop polls every 20 ms, idling the main
            // looper each time, until the service calls stopSelf; a service that never stops keeps
            // the test waiting here.
            while (!shadowOf(service).isStoppedBySelf()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            controller.destroy();
        }
    }
}
