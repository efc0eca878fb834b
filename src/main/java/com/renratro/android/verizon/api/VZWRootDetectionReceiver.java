package com.renratro.android.verizon.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Verizon root status broadcast.
 */
public class VZWRootDetectionReceiver extends BroadcastReceiver {
    private static final String VERIZON_ROOT_DETECTION_ACTION = "com.verizon.security.ROOT_STATUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the root status action reaches ShowNotification. Null intents and other actions are
        // ignored.
        if (intent != null && VERIZON_ROOT_DETECTION_ACTION.equals(intent.getAction())) {
            ShowNotification(context, intent);
        }
    }

    /**
     * Implement any notification methods you need.
     * 
     * @param context
     * @param intent
     */
    protected void ShowNotification(Context context, Intent intent) {

    }
} // class
