/*
 * Connects the platform-independent analytics writer interface to Android. Each event entity is
 * serialized to JSON with the shared Gson configuration and passed to AnalyticsService in an
 * intent. Write therefore returns at once, and persisting and sending happen in the service.
 */
package com.renratro.android.psscore.analytics;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.util.serialization.GsonHelper;
import com.renratro.psscore.analytics.AnalyticsEventEntity;
import com.renratro.psscore.analytics.IAnalyticsWriter;

public class AnalyticsServiceWriter implements IAnalyticsWriter {
	private Context mContext;

	public AnalyticsServiceWriter(Context context) {
		mContext = context;
	}

	@Override
	public void Write(AnalyticsEventEntity aEntity) {
		final Intent newIntent = new Intent(mContext, AnalyticsService.class);
		// The extra name must match the one AnalyticsService.onHandleIntent reads.
		newIntent.putExtra("JSONEntity", GsonHelper.customGson.toJson(aEntity));
		mContext.startService(newIntent);
	}
}
