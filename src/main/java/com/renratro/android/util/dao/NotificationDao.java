/*
 * Builds and posts a status-bar notification that opens an activity when tapped, from values given
 * at construction and changed by setters. setNotification reads the current values on each call,
 * so setters must run before it to take effect. clearNotification cancels by the current id, so
 * changing the id after posting leaves the earlier notification in place. Posting again with the
 * same id replaces the shown notification.
 */
package com.renratro.android.util.dao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationDao {
	final private Context context;
	private Class<?> notificationLaunchClass;
	private int notificationID;
	private int notificationIcon;
	private String notificationBody;
	private String notificationTitle;
	/**
	 * Auto-cancel removes the notification when it is tapped; setNotificationFlags replaces this
	 * value rather than adding to it.
	 */
	private int notificationFlags = Notification.FLAG_AUTO_CANCEL;
	/**
	 * setLaunchIntentFlags replaces this value rather than adding to it.
	 */
	private int launchIntentFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
	/**
	 * The int extra is added to the launch intent only when this name is non-null.
	 */
	private String launchIntentExtrasName;
	private int launchIntentExtrasValue;

	public NotificationDao(Context context,
			Class<?> notificationLaunchClass, int notificationID,
			int notificationIcon, String notificationTitle,
			String notificationBody) {
		this.context = context;
		this.notificationLaunchClass = notificationLaunchClass;
		this.notificationID = notificationID;
		this.notificationIcon = notificationIcon;
		this.notificationTitle = notificationTitle;
		this.notificationBody = notificationBody;
	}

	public void setNotificationId(int notificationId) {
		this.notificationID = notificationId;
	}

	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}
	
	public void setTitle(String title) {
		this.notificationTitle = title;
	}
	
	public void setBody(String body) {
		this.notificationBody = body;
	}

	public void setLaunchClass(Class<?> launchClass) {
		this.notificationLaunchClass = launchClass;
	}

	public void setNotificationIcon(int icon) {
		this.notificationIcon = icon;
	}

	public Class<?> getLaunchClass() {
		return this.notificationLaunchClass;
	}

	public void setLaunchIntentFlags(int flags) {
		this.launchIntentFlags = flags;
	}

	public void setLaunchIntentExtras(String name, int extras) {
		this.launchIntentExtrasName = name;
		this.launchIntentExtrasValue = extras;
	}

	public void setNotification() {
		// Explicit intent aimed at the launch class, which must be set before this call.
		Intent intent = new Intent(this.context, notificationLaunchClass);
		intent.setFlags(launchIntentFlags);
		if (launchIntentExtrasName != null){
			intent.putExtra(launchIntentExtrasName, launchIntentExtrasValue);
		}
		NotificationManager notificationManager = (NotificationManager) this.context
		.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = notificationIcon;
		notification.flags = notificationFlags;

		// Each notification id has its own PendingIntent, updated with this intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context, notificationTitle,
				notificationBody, contentIntent);
		// The ticker shows the body text, not the title.
		notification.tickerText = notificationBody;
		// Send the notification.
		notificationManager.notify(notificationID, notification);
	}

	public void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationID);
	}
	
}
