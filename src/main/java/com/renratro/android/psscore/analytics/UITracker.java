/*
 * Common contract for per-screen analytics trackers. init binds a tracker to a UI component and
 * its dispatcher, and then the lifecycle and interaction callbacks become events.
 */
package com.renratro.android.psscore.analytics;

import android.view.View;

import com.renratro.psscore.analytics.IAnalyticsDispatcher;
import com.renratro.psscore.utils.Extra;

public interface UITracker {
	void init(Object uiComponent);

	IAnalyticsDispatcher getAnalyticsDispatcher();

	void onAction(String actionName, Extra... extraData);

	void onStarted();

	void onStopped();

	void onCreated();

	void onDestroyed();

	void onClick(View veiw, Extra... extraData);

	void onFocus(View veiw, Extra... extraData);
}
