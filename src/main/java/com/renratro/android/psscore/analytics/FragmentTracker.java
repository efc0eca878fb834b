/*
 * Tracks a support-library fragment the way ActivityTracker tracks an activity, but scopes its
 * dispatcher by both the host activity and the fragment class. Custom actions, clicks and focus
 * become events. The lifecycle callbacks send nothing, and onDestroyed drops both references.
 */
package com.renratro.android.psscore.analytics;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renratro.psscore.analytics.IAnalyticsDispatcher;
import com.renratro.psscore.utils.Extra;

public class FragmentTracker implements UITracker {
	private Fragment mTrackedFragment;
	private IAnalyticsDispatcher mAnalyticsDispatcher;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init(Object uiComponent) {
		mTrackedFragment = (Fragment) uiComponent;
		// getActivity() returns null for a fragment that is not attached, so init must run after
		// attachment or it throws.
		String screenName = mTrackedFragment.getActivity().getClass().getSimpleName().replaceAll("Activity", "Screen");
		// LoginFormFragment hosted in LoginActivity gets the scope "LoginScreen_LoginForm".
		String fragmentName = mTrackedFragment.getClass().getSimpleName().replaceAll("Fragment", "");
		mAnalyticsDispatcher = Analytics.Instance.createDispatcher(screenName + "_" + fragmentName);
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

	}

	@Override
	public void onStopped() {

	}

	@Override
	public void onCreated() {

	}

	@Override
	public void onDestroyed() {
		mTrackedFragment = null;
		mAnalyticsDispatcher = null;
	}

	@Override
	public void onClick(View view, Extra... extraData) {
		try {
			// Naming matches ActivityTracker, such as "Click_submit". An unresolvable view id, or
			// a call after onDestroyed, throws and the catch drops the event.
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
