/*
 * Registered as application lifecycle callbacks, it keeps one UITracker per live activity. The
 * tracker is built through UITrackerFactory when the activity is created, told about start and
 * stop, then notified and removed on destruction. Trackers sit in a concurrent map keyed by the
 * activity's hashCode. Pause, resume and state saving are ignored.
 */
package com.renratro.android.psscore.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AnalyticsActivityLIfecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * A later activity with the same hash code replaces the earlier entry.
	 */
	private ConcurrentHashMap<Integer, UITracker> mLiveActivitiesTrackers = new ConcurrentHashMap<Integer, UITracker>();

	private UITracker getActivityTracker(Activity activity) {
		return mLiveActivitiesTrackers.get(activity.hashCode());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try {
			// The factory has already called init, so the tracker has its scoped dispatcher here.
			// If creation fails, the activity stays untracked and later callbacks find no entry.
			UITracker activityTracker = UITrackerFactory.Instance.createTracker(activity);
			mLiveActivitiesTrackers.put(activity.hashCode(), activityTracker);
			activityTracker.onCreated();
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			UITracker activityTracker = getActivityTracker(activity);
			if (activityTracker != null) {
				// The tracker clears its references before its entry leaves the map.
				activityTracker.onDestroyed();
				mLiveActivitiesTrackers.remove(activity.hashCode());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		try {
			UITracker activityTracker = getActivityTracker(activity);
			if (activityTracker != null) {
				activityTracker.onStarted();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		try {
			UITracker activityTracker = getActivityTracker(activity);
			if (activityTracker != null) {
				activityTracker.onStopped();
			}
		} catch (Exception e) {
		}
	}
}
