/*
 * Holds the process-wide analytics dispatcher as a single-constant enum. Until init installs an
 * AnalyticsDispatcher built from the settings and writer, each accessor returns a no-op stub, so
 * trackers created early send nothing rather than failing. Once init has run, scoped dispatchers
 * are derived from the main one. The context passed to init is not used.
 */
package com.renratro.android.psscore.analytics;

import android.content.Context;

import com.renratro.psscore.analytics.AnalyticsContext;
import com.renratro.psscore.analytics.AnalyticsDispatcher;
import com.renratro.psscore.analytics.IAnalyticsDispatcher;
import com.renratro.psscore.analytics.IAnalyticsWriter;
import com.renratro.psscore.utils.Extra;

import java.util.Map;

public enum Analytics {
	Instance;

	private IAnalyticsDispatcher mInstance;

	private Analytics() {
	}

	public synchronized void init(Context context, AnalyticsContext settings, final IAnalyticsWriter writer) {
		// Calling init again replaces the main dispatcher for later calls.
		mInstance = new AnalyticsDispatcher(settings, writer);
	}

	public IAnalyticsDispatcher getMainDispatcher() {
		return mInstance != null ? mInstance : createStubAnalyticsDispatcher();
	}

	public IAnalyticsDispatcher createDispatcher(String aScope, String aType) {
		return mInstance != null ? mInstance.createScopedDispatcher(aScope, aType) : createStubAnalyticsDispatcher();
	}

	public IAnalyticsDispatcher createDispatcher(String aScope) {
		return mInstance != null ? mInstance.createScopedDispatcher(aScope) : createStubAnalyticsDispatcher();
	}

	private IAnalyticsDispatcher createStubAnalyticsDispatcher() {
		// The stub ignores all events and extra fields and reports empty settings. Scoped requests
		// return fresh stubs, so code holding one needs no null check.
		return new IAnalyticsDispatcher() {

			@Override
			public void putExtraField(String aName, Object aValue) {

			}

			@Override
			public AnalyticsContext getSettings() {
				return new AnalyticsContext("", "");
			}

			@Override
			public void dispatch(String aEventName, AnalyticsContext aSettings) {
			}

			@Override
			public void dispatch(String aEventName, Map<String, Object> aExtraData) {
			}

			@Override
			public void dispatch(String aEventName, Extra... aExtraData) {
			}

			@Override
			public void dispatch(String aEventName) {
			}

			@Override
			public IAnalyticsDispatcher createScopedDispatcher(String aScope) {
				return createStubAnalyticsDispatcher();
			}

			@Override
			public IAnalyticsDispatcher createScopedDispatcher(String aScope, String aType) {
				return createStubAnalyticsDispatcher();
			}
		};
	}
}
