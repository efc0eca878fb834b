/*
 * Tracks one Android activity for analytics. init derives a screen name from the activity's class
 * and gets a dispatcher scoped to that name from the Analytics singleton. After that, start,
 * custom-action, click and focus callbacks become named events on that dispatcher. init must run
 * before any event method, and onDestroyed drops both references.
 */
package com.renratro.android.psscore.analytics;

import android.app.Activity;
import android.view.View;

import com.renratro.psscore.analytics.IAnalyticsDispatcher;
import com.renratro.psscore.utils.Extra;

public class ActivityTracker implements UITracker {
	private Activity mTrackedActivity;
	private IAnalyticsDispatcher mAnalyticsDispatcher;

	@Override
	public void init(Object uiComponent) {
		mTrackedActivity = (Activity) uiComponent;
		// Every occurrence of "Activity" in the simple class name becomes "Screen", so
		// LoginActivity is scoped as LoginScreen.
		String screenName = mTrackedActivity.getClass().getSimpleName().replaceAll("Activity", "Screen");
		mAnalyticsDispatcher = Analytics.Instance.createDispatcher(screenName);
	}

	@Override
	public IAnalyticsDispatcher getAnalyticsDispatcher() {
		return mAnalyticsDispatcher;
	}

	@Override
	public void onAction(String actionName, Extra... extraData) {
		try {
			mAnalyticsDispatcher.dispatch(actionName, extraData);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStarted() {
		try {
			// Every start sends a "View" event, so returning to an activity counts again.
			mAnalyticsDispatcher.dispatch("View");
		} catch (Exception e) {
		}
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onCreated() {
	}

	@Override
	public void onDestroyed() {
		mTrackedActivity = null;
		mAnalyticsDispatcher = null;
	}

	@Override
	public void onClick(View view, Extra... extraData) {
		try {
			// The event name comes from the view's resource entry name, so an id named
			// login_button yields "Click_login_button". A view without a resource id throws, as
			// does any call after onDestroyed, and the catch drops the event.
			String viewName = view.getResources().getResourceEntryName(view.getId());
			mAnalyticsDispatcher.dispatch("Click_" + viewName, extraData);
		} catch (Exception e) {
		}
	}

	@Override
	public void onFocus(View view, Extra... extraData) {
		try {
			String viewName = view.getResources().getResourceEntryName(view.getId());
			mAnalyticsDispatcher.dispatch("Focus_" + viewName, extraData);
		} catch (Exception e) {
		}
	}
}
