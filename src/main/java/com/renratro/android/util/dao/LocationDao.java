/*
 * Plain location record with public fields, plus helpers that measure distance and format
 * coordinates through android.location.Location.
 */
package com.renratro.android.util.dao;

import android.location.Location;
import android.location.LocationManager;

/**
 * DAO used for lat/lon locations
 * 
 * 
 */
public class LocationDao {
	public double latitude, longitude, altitude;
	public char locationType;
	public long timestamp;
	public float accuracy;
	public String provider;
	public long timeToFix;

	public int currentBattery;

	/**
	 * distanceTo function
	 * 
	 * @param compareTo
	 * @return distance in meters
	 */
	public float distanceTo(LocationDao compareTo) {
		// distanceBetween writes the distance in meters to index 0, so a one-element array is
		// enough.
		float[] retVal = new float[1];

		Location.distanceBetween(this.latitude, this.longitude,
				compareTo.latitude, compareTo.longitude, retVal);

		return retVal[0];

	}

	/**
	 * Takes LocationDao rather than Object, so equals(Object) calls, such as those made by
	 * collections, still compare identity. Values are compared with exact ==, and time, provider,
	 * type and battery are ignored.
	 */
	public boolean equals(LocationDao other) {
		return other != null && other.latitude == this.latitude
				&& other.longitude == this.longitude
				&& other.altitude == this.altitude
				&& other.accuracy == this.accuracy;
	}

	public String getLatitudeDegrees() {
		return Location.convert(latitude, Location.FORMAT_DEGREES);
	}

	public String getLongitudeDegrees() {
		return Location.convert(longitude, Location.FORMAT_DEGREES);
	}

	public String getGPSProvider() {
		// Returns "g" for the GPS provider and "n" for any other provider, including null.
		return LocationManager.GPS_PROVIDER.equals(provider) ? "g" : "n";
	}
}
