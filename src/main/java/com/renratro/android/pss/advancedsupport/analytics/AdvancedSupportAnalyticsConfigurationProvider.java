package com.renratro.android.pss.advancedsupport.analytics;

import android.content.Context;
import android.os.Build;

import com.renratro.android.psscore.analytics.AnalyticsConfigurationProvider;
import com.renratro.psscore.analytics.AnalyticsContext;

import java.util.Properties;

/**
 * The app's analytics settings: the upload URL from the app's settings, and the root context
 * whose type and extra data every event carries.
 */
public class AdvancedSupportAnalyticsConfigurationProvider implements AnalyticsConfigurationProvider {

  public static final String ANALYTICS_URL_CONFIG_KEY = "analytics_url";
  private static final String EVENT_TYPE = "Android";

  private String mAnalyticsUrl;

  @Override
  public void init(Context context, Properties appProperties) {
    mAnalyticsUrl = appProperties.getProperty(ANALYTICS_URL_CONFIG_KEY);
  }

  @Override
  public String getAnalyticsUrl() {
    return mAnalyticsUrl;
  }

  /**
   * The root scope is blank, so an event's scope is its screen's.
   */
  @Override
  public AnalyticsContext createContext(Context context) {
    AnalyticsContext analyticsContext = new AnalyticsContext("", EVENT_TYPE);
    analyticsContext.ExtraData.put("Package", context.getPackageName());
    analyticsContext.ExtraData.put("OsVersion", Build.VERSION.RELEASE);
    analyticsContext.ExtraData.put("DeviceModel", Build.MODEL);
    return analyticsContext;
  }
}
