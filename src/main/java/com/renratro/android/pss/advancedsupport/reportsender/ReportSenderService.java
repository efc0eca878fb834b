/*
 * Background service that collects one kind of report per intent and sends it to a listener host
 * picked by an extra. onHandleIntent checks the session id and host prefix from the extras, then
 * calls initialize. initialize sets the listener base URL, registers a reports task processor
 * bound to the session id, and processes persisted reports while a network is connected. Only then
 * is the collector for reportKey built and its entities handed to a DataDispatcher. Every failure,
 * including an unknown key, ends in one logged error and nothing is sent.
 */
package com.renratro.android.pss.advancedsupport.reportsender;

import static java.lang.String.format;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.renratro.android.pss.datacollection.collectors.batterystats.BatteryStatusDataCollector;
import com.renratro.android.pss.datacollection.collectors.batterystats.BatteryUsageDataCollector;
import com.renratro.android.pss.datacollection.collectors.crashes.CrashReportDataCollector;
import com.renratro.android.psscore.communication.DefaultDramelinUriCreator;
import com.renratro.android.psscore.datacollection.DataCollectorBase;
import com.renratro.android.psscore.datacollection.DataDispatcher;
import com.renratro.android.psscore.persistence.ConnectivityDiskPersister;
import com.renratro.android.psscore.persistence.ITaskProcessor;
import com.renratro.android.psscore.persistence.PersistenceService;
import com.renratro.android.util.factory.ConfigurationInstanceManager;
import com.renratro.android.util.pss.DramelinUriCreator;
import com.renratro.psscore.DataCollection.SharedEntity;
import com.google.common.base.Function;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ReportSenderService extends IntentService {

  private static final Logger logger = LoggerFactory.getLogger(ReportSenderService.class);
  private final String DATA_LISTENER_BASE_URL_FORMAT = "https://%s.listener.example";

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public ReportSenderService() {
    super("ReportSenderService");
  }

  /**
   * Maps each of the three supported keys to a new collector bound to this service; any other key
   * throws. A null key throws NullPointerException at the first equals.
   */
  private DataCollectorBase createDataCollector(String reportKey) throws Exception {
    DataCollectorBase report = null;
    if (reportKey.equals("crashes")) {
      report = new CrashReportDataCollector(this);
    } else if (reportKey.equals("batterystatus")) {
      report = new BatteryStatusDataCollector(this);
    } else if (reportKey.equals("batteryusage")) {
      report = new BatteryUsageDataCollector(this);
    } else {
      throw new Exception("Not supported report key");
    }
    return report;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      Log.d("ReportSenderService", "onHandleIntent");
      // With no extras the intent is ignored and nothing is logged apart from the debug line.
      if (intent.getExtras() != null) {
        String reportKey = intent.getExtras().getString("reportKey");
        boolean isFirstReport = intent.getExtras().getBoolean("isFirstReport");
        final String securitySessionId = intent.getExtras().getString("securitySessionId");
        String envName = intent.getExtras().getString("listenerUrlPrefix");

        // Both ids must be present and the prefix must form a plain host. Otherwise the intent is
        // dropped silently, before any configuration or persisted-report work.
        if (securitySessionId != null && envName != null && isListenerUrlPrefix(envName)) {

          // Runs before the collector is built, so persisted reports are processed ahead of the
          // new one.
          initialize(envName, securitySessionId);

          DataCollectorBase dataProvider = createDataCollector(reportKey);
          dataProvider.setIsFirstTimeReport(isFirstReport);
          ArrayList<SharedEntity> entities = dataProvider.getEntities(true);

          // Only null skips sending; an empty list is still passed to sendData.
          if (entities == null) {
            Log.i("ReportSenderService",
                format("%s Report was not sent, entities list is empty.", reportKey));
          } else {
            DataDispatcher dispatcher = new DataDispatcher(this);
            dispatcher.sendData(entities);
            Log.i("PssReports", format("Report Sent: %s", reportKey));
          }
        }
      }
    } catch (Exception e) {
      // Exceptions from collection, dispatch or an unknown key all end here, tagged with the
      // report key.
      logger.error(format("Error handling report, data provider type: %s",
          intent.getExtras().getString("reportKey")), e);
    }

  }

  private boolean isListenerUrlPrefix(String env) {
    String url = format(DATA_LISTENER_BASE_URL_FORMAT, env);
    try {
      URI uri = new URI(url);
      return uri.getHost() != null && url.equals(uri.getScheme() + "://" + uri.getHost());
    } catch (URISyntaxException e) {
      return false;
    }
  }

  private void initialize(String env, final String securitySessionId) {
    ConfigurationInstanceManager.getInstance().initialize(DramelinUriCreator.class,
        DefaultDramelinUriCreator.create("", format(DATA_LISTENER_BASE_URL_FORMAT, env)));
    // The factory makes a new processor for each apply call, bound to this intent's session id;
    // each handled intent registers it again.
    PersistenceService.registerTaskProccessor(PersistenceService.TASK_PROCESSOR_KEY_REPORTS,
        new Function<Void, ITaskProcessor<?>>() {
          @Override
          public ITaskProcessor<?> apply(Void input) {
            return new DataDispatcher.ReportsTaskProcessor(securitySessionId);
          }
        });
    checkForPersistantReports(securitySessionId);
  }

  private void checkForPersistantReports(final String securitySessionId) {
    ConnectivityManager cm =
        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null with no network, so null counts as offline and persisted
    // reports wait for a later intent.
    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

    if (isConnected) {
      ConnectivityDiskPersister<?> diskPersiser =
          new ConnectivityDiskPersister<>(this, new DataDispatcher.ReportsTaskProcessor(
              securitySessionId));
      diskPersiser.runTasks();
    }
  }
}
