/*
 * Checks that LocationListener, once started, takes a fix pushed through Robolectric's
 * LocationManager shadow and hands it back as the last known location, and that stop removes its
 * registration for updates.
 */
package com.renratro.android.psscore.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationListenerTest {

    @Test
    public void listenerGivesTheLastKnownLocationAfterStart() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = app.getSystemService(LocationManager.class);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        LocationListener listener = new LocationListener(app, criteria);
        // start must come before simulateLocation, because the shadow delivers the fix only to
        // listeners that are already registered.
        listener.start(60);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.37);
        shadowOf(manager).simulateLocation(fix);

        // A delta of 0 demands the exact coordinates.
        assertEquals(48.2, listener.getLastKnownLocation().getLatitude(), 0);
        assertEquals(16.37, listener.getLastKnownLocation().getLongitude(), 0);
        listener.stop();
        // The list is empty once stop runs, so no registration is left on the manager.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
