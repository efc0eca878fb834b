/*
 * Chooses the tracker implementation from the component's runtime type and initializes it before
 * returning, so callers get a ready tracker. Activities get ActivityTracker and support fragments
 * get FragmentTracker. Anything else, including null, raises UnsupportedUiComponentException.
 */
package com.renratro.android.psscore.analytics;

import android.app.Activity;
import android.support.v4.app.Fragment;

public enum UITrackerFactory {
	Instance;

	public class UnsupportedUiComponentException extends RuntimeException {
		private static final long serialVersionUID = -5683464885306808895L;

		public UnsupportedUiComponentException(String message) {
			super(message);
		}

	}

	public UITracker createTracker(Object uiComponent) {
		UITracker uiTracker = null;
		if (uiComponent instanceof Activity) {
			uiTracker = new ActivityTracker();
		} else if (uiComponent instanceof Fragment) {
			uiTracker = new FragmentTracker();
		} else {
			throw new UnsupportedUiComponentException("only activities and fragments are supported");
		}

		uiTracker.init(uiComponent);
		return uiTracker;
	}
}
