/*
 * Wraps the system location service around one provider, chosen once at construction as the best
 * enabled provider matching the given criteria. start registers this object for updates from that
 * provider, stop unregisters it, and getLastKnownLocation reads that provider's cached fix. The
 * update callbacks do nothing.
 */
package com.renratro.android.psscore.utils.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationListener implements android.location.LocationListener {
    private final LocationManager mLocationManager;
    private final String mProvider;

    public LocationListener(final Context context, final Criteria criteria) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers; the result is fixed for this
        // object's lifetime.
        mProvider = mLocationManager.getBestProvider(criteria, true);
    }

    public void start(final int intervalSeconds) {
        // Seconds become milliseconds, e.g. 30 gives 30000, so keep intervalSeconds at or below
        // 2147483 to avoid int overflow; a minimum distance of 0 sends updates however little the
        // device moves.
        mLocationManager.requestLocationUpdates(mProvider, intervalSeconds * 1000, 0, this);
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * @return The last known location (which may be stale).
     */
    public Location getLastKnownLocation() {
        return mLocationManager.getLastKnownLocation(mProvider);
    }

    /**
     * All four callbacks are empty, so received updates and provider status changes are ignored
     * here.
     */
    @Override
    public void onLocationChanged(final Location location) {}

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {}

    @Override
    public void onProviderEnabled(final String provider) {}

    @Override
    public void onProviderDisabled(final String provider) {}
}
