/*
 * Exercises utility code on Robolectric shadows: AlarmUtil against the AlarmManager shadow,
 * NotificationDao against the NotificationManager shadow, the two-way lookups of the auto-sync
 * enums, and the BeanFactory, ConfigurationInstanceManager and ApplicationManager registries
 * together with the URI creator built from Properties. Each test reads its results back from the
 * shadows or the registries.
 */
package com.renratro.android.util.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.psscore.communication.DefaultDramelinUriCreator;
import com.renratro.android.util.dao.NotificationDao;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.factory.BeanFactory;
import com.renratro.android.util.factory.ConfigurationInstanceManager;
import com.renratro.android.util.pss.DramelinUriCreator;
import com.renratro.android.util.util.ApplicationManager;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 30-32: alarms and notifications, auto-sync settings, registries. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsSettingsRegistriesTest {

    /**
     * The application context reaches the alarm and notification services and is passed to the
     * enum lookup that takes a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmsAreSetRepeatedAndCancelled() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        Intent sync = new Intent("com.example.SYNC");
        // A trigger of 5000 with an interval of 60000 sets a repeating alarm, and the shadow
        // reports that interval.
        AlarmUtil.setAlarm(app, sync, 5000, 60000);
        assertEquals(60000, shadow.peekNextScheduledAlarm().getIntervalMs());
        // Setting the same intent again replaces the alarm rather than adding one, and with the
        // trailing false the alarm's type is RTC.
        AlarmUtil.setAlarm(app, sync, 7000, 0, false);
        assertEquals(1, shadow.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC, shadow.peekNextScheduledAlarm().getType());
        // A trigger of 0 removes the alarm, so none is left scheduled.
        AlarmUtil.setAlarm(app, sync, 0, 0);
        assertTrue(shadow.getScheduledAlarms().isEmpty());
        // the same alarm set again carries its new extras
        AlarmUtil.setAlarm(app, new Intent(sync).putExtra("account", "first"), 7000, 0);
        AlarmUtil.setAlarm(app, new Intent(sync).putExtra("account", "second"), 7000, 0);
        assertEquals(1, shadow.getScheduledAlarms().size());
        assertEquals("second", shadowOf(shadow.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("account"));
        // For the same reason, cancelling with the bare action matches the alarm that was set with
        // extras.
        AlarmUtil.cancelAlarm(app, sync);
        assertTrue(shadow.getScheduledAlarms().isEmpty());
        // The service alarm triggers at exactly the 9000 passed in.
        AlarmUtil.setServiceAlarm(app, new Intent(app, Activity.class), 9000);
        assertEquals(9000, shadow.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void notificationIsPostedAndCleared() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3, with title Sync and ticker Sync finished as the asserts below read them.
        NotificationDao dao = new NotificationDao(app, Activity.class, 3, android.R.drawable.stat_notify_sync, "Sync", "Sync finished");
        dao.setLaunchIntentExtras("tab", 1);
        dao.setNotification();
        // Changing the id before the second post leaves the first notification in place and adds
        // another under 4.
        dao.setNotificationId(4);
        dao.setLaunchIntentExtras("tab", 2);
        dao.setNotification();
        Notification posted = shadowOf(manager).getNotification(3);
        assertEquals("Sync finished", posted.tickerText.toString());
        assertEquals("Sync", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // each notification opens with its own extras
        assertEquals(1, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("tab", 0));
        assertEquals(2, shadowOf(shadowOf(manager).getNotification(4).contentIntent).getSavedIntent().getIntExtra("tab", 0));
        // Only one of the two notifications is cleared, which leaves one in the shadow.
        dao.clearNotification();
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void autoSyncEnumsMapBothWays() {
        // Every frequency and time of day must come back as the same constant after a trip to its
        // other form and back, and through its spinner index as well.
        for (AutoSyncFrequency f : AutoSyncFrequency.values()) {
            assertSame(f, AutoSyncFrequency.getAutoSyncFrequency(AutoSyncFrequency.getAutoSyncFrequency(f)));
        }
        for (AutoSyncTimeOfDay t : AutoSyncTimeOfDay.values()) {
            assertSame(t, AutoSyncTimeOfDay.getAutoSyncTimeOfDay(AutoSyncTimeOfDay.getAutoSyncTimeOfDay(t)));
            assertSame(t, AutoSyncTimeOfDay.getBySpinnerIndex(t.spinnerIndex));
        }
        assertSame(AutoSyncDayOfMonth.FIFTH, AutoSyncDayOfMonth.getByNumericalDayOfMonth(5));
        // The day-of-week round trip goes through the form that needs a Context.
        assertSame(AutoSyncDayOfWeek.MONDAY, AutoSyncDayOfWeek.getAutoSyncDayOfWeek(AutoSyncDayOfWeek.getAutoSyncDayOfWeek(app, AutoSyncDayOfWeek.MONDAY)));
        // The name twenty maps to 20, and index 2 maps to TWENTY.
        assertEquals(20, AutoSyncBatteryLevel.getIntValue(AutoSyncBatteryLevel.getAutoSyncBatteryLevel("twenty")));
        assertSame(AutoSyncBatteryLevel.TWENTY, AutoSyncBatteryLevel.generateAutoSyncBatteryLevelFromIndex(2));
        // Checkbox values false and true give ALL_TYPES.
        assertSame(AutoSyncConnectionTypes.ALL_TYPES, AutoSyncConnectionTypes.generateAutoSyncConnectionTypesFromCheckBoxValues(false, true));
        // The SMS text names both contacts and videos, so the result asks for both the contact
        // sync and the file sync; CONTACTS alone doesn't ask for the file sync.
        AutoSyncFileTypes types = AutoSyncFileTypes.generateAutoSyncFileTypesFromSMSString("Contacts and Videos");
        assertSame(AutoSyncFileTypes.CONTACTS_VIDEOS, types);
        assertTrue(AutoSyncFileTypes.shouldPerformContactSyncTask(types) && AutoSyncFileTypes.shouldPerformFileSyncTask(types));
        assertFalse(AutoSyncFileTypes.shouldPerformFileSyncTask(AutoSyncFileTypes.CONTACTS));
    }

    /**
     * A public concrete List with a no-argument constructor, which the registries can build,
     * unlike the abstract class and the interfaces refused in the last test.
     */
    public static class Recorder extends ArrayList<String> {
    }

    @Test
    public void registriesCreateAndHandOutTheirInstances() {
        BeanFactory beans = BeanFactory.getInstance();
        // Maps List to Recorder; create then returns a new Recorder on each call, and
        // getMappedClass gives back the mapped class.
        beans.initialize(List.class, Recorder.class);
        assertTrue(beans.create(List.class) instanceof Recorder);
        assertNotSame(beans.create(List.class), beans.create(List.class));
        assertSame(Recorder.class, beans.getMappedClass(List.class));

        ConfigurationInstanceManager configurations = ConfigurationInstanceManager.getInstance();
        // get with no earlier initialize builds one instance and then keeps handing out that same
        // instance, and initialize registers an object made by the caller, which get returns as it
        // is.
        Recorder shared = configurations.get(Recorder.class);
        assertSame(shared, configurations.get(Recorder.class));
        Properties settings = new Properties();
        configurations.initialize(Properties.class, settings);
        assertSame(settings, configurations.get(Properties.class));

        // ApplicationManager returns the very module it was given.
        ApplicationManager.getInstance().initializeModule(Recorder.class, shared);
        assertSame(shared, ApplicationManager.getInstance().retrieveModule(Recorder.class));

        // Trace: createApiUri(login) fills the API format's %s with default and appends /login,
        // while createDataSendingUri(crash, s1) fills the listener format's %s with crash and
        // appends the device path built from s1 and crash.
        settings.setProperty(DefaultDramelinUriCreator.API_BASE_URL_FORMAT_CONFIG_KEY, "https://%s.api.example");
        settings.setProperty(DefaultDramelinUriCreator.DATA_LISTENER_BASE_URL_FORMAT_CONFIG_KEY, "https://dev.listener.example/%s");
        DramelinUriCreator uris = DefaultDramelinUriCreator.create(settings);
        assertEquals("https://default.api.example/login", uris.createApiUri("login"));
        assertEquals("https://dev.listener.example/crash/api/v1/devices/s1/crash", uris.createDataSendingUri("crash", "s1"));
    }

    @Test
    public void registriesRefuseWhatTheyCannotCreate() {
        BeanFactory beans = BeanFactory.getInstance();
        // Each action must throw IllegalArgumentException: mapping List to an abstract class or to
        // a class that isn't a List; creating an unmapped interface, an abstract class or Integer;
        // and sending data with an empty first argument.
        for (Runnable refused : new Runnable[] {
                () -> beans.initialize(List.class, AbstractList.class),
                () -> beans.initialize(List.class, Runnable.class),
                () -> beans.create(Runnable.class),
                () -> beans.create(AbstractList.class),
                () -> beans.create(Integer.class),
                () -> DefaultDramelinUriCreator.create("%s", "%s").createDataSendingUri("", "s1")}) {
            try {
                refused.run();
                // AssertionError isn't an IllegalArgumentException, so it escapes the catch and
                // fails the test when an action returns normally; any other exception type fails
                // the test too.
                throw new AssertionError("not refused");
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
