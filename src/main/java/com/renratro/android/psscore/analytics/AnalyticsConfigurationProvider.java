/*
 * Contract for a component that is initialized from application properties and then supplies the
 * analytics endpoint URL and an AnalyticsContext for a given Android context.
 */
package com.renratro.android.psscore.analytics;

import android.content.Context;

import com.renratro.psscore.analytics.AnalyticsContext;

import java.util.Properties;

public interface AnalyticsConfigurationProvider {
	void init(Context context, Properties appProperties);

	String getAnalyticsUrl();

	AnalyticsContext createContext(Context context);
}
