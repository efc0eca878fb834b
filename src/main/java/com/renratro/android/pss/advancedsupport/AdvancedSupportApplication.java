/*
 * Sets up the app when its process starts. It loads the settings resource and registers it, then
 * builds the analytics provider from those same settings. The provider's root context goes to
 * Analytics, activity lifecycles are tracked, and a factory for the analytics task processor is
 * registered. All steps share one try, so a ConfigurationException at any step skips every step
 * after it.
 */
package com.renratro.android.pss.advancedsupport;

import android.app.Application;

import com.dramelin.advancedsupport.samsung.R;
import com.google.common.base.Function;
import com.renratro.android.pss.advancedsupport.analytics.AdvancedSupportAnalyticsConfigurationProvider;
import com.renratro.android.psscore.analytics.Analytics;
import com.renratro.android.psscore.analytics.AnalyticsActivityLIfecycleCallbacks;
import com.renratro.android.psscore.analytics.AnalyticsConfigurationProvider;
import com.renratro.android.psscore.analytics.AnalyticsService;
import com.renratro.android.psscore.analytics.AnalyticsServiceWriter;
import com.renratro.android.psscore.persistence.ITaskProcessor;
import com.renratro.android.psscore.persistence.PersistenceService;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.factory.ConfigurationInstanceManager;
import com.renratro.android.util.util.PropertiesUtils;

import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Registers the app's settings (res/raw/configuration.xml) for ConfigurationManager and sets
 * analytics going: the root dispatcher, the activity trackers and the "analytics" task processor
 * that AnalyticsService's persister sends with.
 */
public class AdvancedSupportApplication extends Application {

  private static final Logger logger = LoggerFactory.getLogger(AdvancedSupportApplication.class);

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      // Read before anything else, because both the configuration registration and the analytics
      // provider take these same Properties.
      Properties settings = PropertiesUtils.loadConfigurationProperties(this, R.raw.configuration);
      ConfigurationInstanceManager.getInstance().initialize(Properties.class, settings);

      final AnalyticsConfigurationProvider provider = new AdvancedSupportAnalyticsConfigurationProvider();
      // init must come first: it reads analytics_url into the provider, which getAnalyticsUrl
      // later returns.
      provider.init(this, settings);
      Analytics.Instance.init(this, provider.createContext(this), new AnalyticsServiceWriter(this));
      registerActivityLifecycleCallbacks(new AnalyticsActivityLIfecycleCallbacks());
      // The factory captures the final provider. Each apply builds a new processor with the URL
      // the provider holds at that moment.
      PersistenceService.registerTaskProccessor(PersistenceService.TASK_PROCESSOR_KEY_ANALYTICS,
          new Function<Void, ITaskProcessor<?>>() {
            @Override
            public ITaskProcessor<?> apply(Void input) {
              return new AnalyticsService.AnalyticsTaskProcessor(provider.getAnalyticsUrl());
            }
          });
    } catch (ConfigurationException e) {
      // The failure is only logged and onCreate returns normally, with analytics left unset.
      logger.error("Failed to load the app's settings", e);
    }
  }
}
