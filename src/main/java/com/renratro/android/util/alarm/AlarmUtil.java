/*
 * Schedules and cancels AlarmManager alarms that fire an intent as a broadcast or start it as a
 * service, at wall-clock times in milliseconds. Every PendingIntent here uses request code 0, so
 * equal intents share one PendingIntent and setting again replaces the earlier alarm. The
 * four-argument setAlarm passes its work to the five-argument one. Both cancel methods end in the
 * two-argument cancelAlarm.
 */
package com.renratro.android.util.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmUtil {
	public static void setAlarm(final Context context, final Intent intent,
			final long startTime, final long repeat) {
		// Force wake is the default.
		setAlarm(context, intent, startTime, repeat, true);
	}

	public static void setAlarm(final Context context, final Intent intent,
			final long startTime, final long repeat, boolean forceWake) {
		// Request code 0 means an equal intent gets the same PendingIntent back, so a new alarm
		// replaces the old one and cancelAlarm can find it; FLAG_UPDATE_CURRENT gives it the new
		// extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alertManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP wakes a sleeping device at the alarm time; RTC waits until the device is
		// awake.
		int alarmType = AlarmManager.RTC_WAKEUP;

		if (!forceWake)
			alarmType = AlarmManager.RTC;

		// A start time of zero or less schedules nothing and cancels the alarm already set for an
		// equal intent.
		if (startTime > 0) {
			// repeat is the interval in milliseconds; for example 60000 fires every minute from
			// startTime, and zero or less gives a single alarm.
			if (repeat > 0) {
				alertManager.setRepeating(alarmType, startTime, repeat,
						pendingIntent);
			} else {
				alertManager.set(alarmType, startTime, pendingIntent);
			}
		} else {
			cancelAlarm(alertManager, pendingIntent);
		}
	}

	public static void setServiceAlarm(Context context, Intent intent,
			long timeout) {
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for an equal service intent and
		// creates a new one.
		PendingIntent pintent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// timeout is an absolute wall-clock time, not a delay from now.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeout, pintent);
	}

	public static void cancelAlarm(Context context, Intent intent) {
		// Flags 0 returns the existing broadcast PendingIntent for an equal intent or creates one,
		// so alarms set through setAlarm are matched; service alarms from setServiceAlarm are not.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);

		AlarmManager alertManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		cancelAlarm(alertManager, pendingIntent);
	}

	public static void cancelAlarm(AlarmManager alarmManager,
			PendingIntent pendingIntent) {
		alarmManager.cancel(pendingIntent);

	}

}
