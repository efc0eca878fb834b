/*
 * Sets the device state each utility reads through Robolectric shadows: telephony, a sticky
 * battery broadcast, file system stats, installed packages, running services and locale
 * qualifiers. It then checks what DeviceUtil, BatteryUtil, StorageUtil, ApplicationUtil,
 * ServiceUtil, LocaleUtil, MimeTypeUtil and FileUtil answer. Each test sets up only the state its
 * own utility reads.
 */
package com.renratro.android.util.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** Job 24: device, battery, storage, app and service queries on Robolectric's device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneWithoutTelephonyIsTablet() {
        // With Robolectric's default phone type the device is not a tablet; after PHONE_TYPE_NONE
        // it is.
        assertFalse(DeviceUtil.isTablet(app));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertTrue(DeviceUtil.isTablet(app));
        assertFalse(DeviceUtil.shouldSuportLandscapeBasedOnWidthOfDevice(app));
    }

    @Test
    public void batteryLevelComesFromTheStickyBroadcast() {
        // Level 30 on a scale of 200 gives 30 × 100 / 200 = 15 percent.
        Intent status = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(status);
        // With a null receiver, registerReceiver returns the current sticky intent without
        // registering anything.
        Intent sticky = app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(15, BatteryUtil.getBatteryLevel(sticky));
        // 15 is below 20 while discharging, so the threshold check fails.
        assertFalse(BatteryUtil.isBatteryLevelAboveOrEqualToThreshold(sticky, 20));
        // while charging a low level passes the threshold
        sticky.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // The same 15 percent passes once the status is charging.
        assertTrue(BatteryUtil.isBatteryLevelAboveOrEqualToThreshold(sticky, 20));
    }

    @Test
    public void storageSpaceComesFromTheFileSystems() {
        // Arguments are block count, free blocks and available blocks; with 4096-byte blocks the
        // total is 1000000 × 4096 and the free figure 250000 × 4096, so free space comes from the
        // available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 300000, 250000);
        // The root partition gets tiny figures, so a result taken from it would show at once.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 1, 0);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 524288);
        assertEquals(4096000000L, StorageUtil.getTotalExternalStorageSpace());
        assertEquals(1024000000L, StorageUtil.getFreeExternalStorageSpace());
        // internal space is the data partition's (2 GB free), not the full system partition's
        assertEquals(2147483648L, StorageUtil.getFreeInternalStorageSpace());
        assertTrue(StorageUtil.internalStorageSpaceAvailable());
    }

    @Test
    public void installedAppsLeaveOutSystemAppsAndOurs() {
        // One user app and one system app are installed; only the user app comes back, and the
        // test app's own package is not in the list either.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.game", 0));
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.dialer", ApplicationInfo.FLAG_SYSTEM));
        List<ApplicationInfo> apps = ApplicationUtil.getApplicationInfos(app);
        assertEquals(1, apps.size());
        assertEquals("com.example.game", apps.get(0).packageName);
        assertTrue(ApplicationUtil.isValidApp(apps.get(0), app));
        assertEquals(ApplicationUtil.APP_NOT_PRELOADED, ApplicationUtil.isOurAppPreloaded(app));
    }

    /**
     * Builds the smallest PackageInfo the package manager shadow and ApplicationUtil need: a
     * package name, flags and a source path.
     */
    private static PackageInfo packageInfo(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
        return info;
    }

    /** A nested service: its class name is DeviceQueriesTest$NestedService. */
    public static class NestedService extends IntentService {
        /**
         * IntentService takes a worker name; the no-argument constructor lets the framework create
         * the service.
         */
        public NestedService() {
            super("nested");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
        }
    }

    @Test
    public void servicesAreFoundStoppedAndBound() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NestedService.class);
        running.started = true;
        // The shadow ActivityManager now reports this one started service, found by its component
        // class name.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        assertTrue(ServiceUtil.isServiceRunning(app, NestedService.class));
        // Service itself is not among the running components, so it is not reported.
        assertFalse(ServiceUtil.isServiceRunning(app, Service.class));

        ServiceUtil.killService(NestedService.class, app);
        // killService stops the service by component, which the shadow records as the next stopped
        // service.
        assertEquals(running.service, shadowOf(app).getNextStoppedService().getComponent());

        Binder binder = new Binder();
        // A bind to this component will hand back this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(running.service, binder);
        ServiceUtil.ServiceBinder<Binder> bound = ServiceUtil.bindService(app, NestedService.class);
        // The connection callback is posted to the main looper, so it must run before the binder
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(binder, bound.getBinder().get());
        bound.unbind();
        // unbind releases the single connection that bindService made.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void localeAndMimeTypeAnswers() {
        assertTrue(LocaleUtil.shouldAddSpaceToAbbrivatedNumberic(app));
        assertEquals(Locale.FRANCE, LocaleUtil.getCurrentLocale(app));
        assertEquals("dd/MM/yyyy", LocaleUtil.getLocalizedDateFormat(Locale.CANADA));
        // The shadow MIME map starts empty, so pdf is registered first; the upper-case extension
        // still finds it.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        assertEquals("application/pdf", MimeTypeUtil.getMimeTypeFromFilename("Report.PDF"));
        // A name with no extension has no MIME type.
        assertNull(MimeTypeUtil.getMimeTypeFromFilename("README"));
        // The extension is taken from the MIME type and appended because the name has none.
        assertEquals("photo.jpeg", FileUtil.addExtensionToFileNameIfNotAvailable("photo", "image/jpeg"));
    }
}
