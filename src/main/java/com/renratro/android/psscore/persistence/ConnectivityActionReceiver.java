package com.renratro.android.psscore.persistence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class ConnectivityActionReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// start wake ful service to do the heavy lifting on process bg
		Intent psi = new Intent(context, PersistenceService.class);
		startWakefulService(context, psi);		
	}

}
