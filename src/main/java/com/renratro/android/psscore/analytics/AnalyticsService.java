/*
 * Receives serialized analytics events as intents and hands each one to the persistence layer
 * instead of sending it directly. The nested AnalyticsTaskProcessor later delivers it as a JSON
 * POST over HTTPS. sendEvent and getPersistenceKey use the same task-processor key, which ties
 * persisted analytics payloads to this processor.
 */
package com.renratro.android.psscore.analytics;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.psscore.persistence.ITaskPersister;
import com.renratro.android.psscore.persistence.ITaskProcessor;
import com.renratro.android.psscore.persistence.PersistenceService;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AnalyticsService extends IntentService {
	private static final String TAG = "AnalyticsService";

	public AnalyticsService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The "JSONEntity" key matches the one AnalyticsServiceWriter writes. An intent with no
		// extras throws here.
		String json = intent.getExtras().getString("JSONEntity");
		sendEvent(json);
	}

	protected void sendEvent(String aPayload) {
		try {
			// A persister is created for every event. Any failure to create it or to persist the
			// payload drops that event silently.
			final ITaskPersister<String> persister = PersistenceService.newPersister(this, PersistenceService.TASK_PROCESSOR_KEY_ANALYTICS,
					AnalyticsTaskProcessor.class);
			persister.persistTask(aPayload);
		} catch (Exception e) {
		}
	}

	public static class AnalyticsTaskProcessor implements ITaskProcessor<String> {
		private final String mAnalyticsUrl;

		public AnalyticsTaskProcessor(String analyticsUrl) {
			mAnalyticsUrl = analyticsUrl;
		}

		@Override
		public void handle(String data) throws RequestFailedException, NoContentHttpResponseException {
			HttpsURLConnection urlConnection = null;
			OutputStream os = null;
			BufferedWriter writer = null;
			try {
				URL url = new URL(mAnalyticsUrl);
				// With an http URL the cast fails, and that failure surfaces as a
				// RequestFailedException.
				urlConnection = (HttpsURLConnection) url.openConnection();
				// Reads time out after 10 seconds and connecting after 15 seconds.
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Type", "application/json");

				os = urlConnection.getOutputStream();
				writer = new BufferedWriter(new OutputStreamWriter(os));
				writer.write(data);
				writer.flush();

				int responseCode = urlConnection.getResponseCode();
				if (responseCode >= 300) {
					throw new RequestFailedException(String.format("Failed to send request, ResponseCode=%s, ResponseMessage=%s", responseCode,
							urlConnection.getResponseMessage()));
				}
			} catch (Exception e) {
				throw new RequestFailedException("Failed to send request",e);
			} finally {
				// Each close is guarded on its own, so one failing close can't skip the remaining
				// cleanup.
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}

				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
					}
				}

				if (urlConnection != null) {
					try {
						urlConnection.disconnect();
					} catch (Exception e) {
					}
				}
			}
		}

		@Override
		public String getPersistenceKey() {
			// Same key that sendEvent passes to newPersister.
			return PersistenceService.TASK_PROCESSOR_KEY_ANALYTICS;
		}
	}
}
