package com.renratro.android.util.util;

import android.content.Intent;
import android.os.BatteryManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Common battery utility methods
 *
 */
public class BatteryUtil {

    /** The logger. */
    private static final Logger logger = LoggerFactory.getLogger(BatteryUtil.class);
    
    /**
     * Checks whether the device is charging or the battery level is above or
     * equal to the given threshold.
     *
     * @param batteryIntent the battery intent from BroadcastIntent
     * @param batteryThreshold the battery threshold
     * @return true, if successful
     */
    public static boolean isBatteryLevelAboveOrEqualToThreshold(Intent batteryIntent, int batteryThreshold) {
        Boolean result;
        
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = false;

        if (status == BatteryManager.BATTERY_STATUS_CHARGING 
                || status == BatteryManager.BATTERY_STATUS_FULL) {
            isCharging = true;
        }

        // the battery level is only read when not charging
        if (!isCharging && getBatteryLevel(batteryIntent) < batteryThreshold) {
            result = false;
        } else {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Gets the battery level.
     *
     * @param batteryIntent the battery intent
     * @return the battery level
     */
    public static int getBatteryLevel(Intent batteryIntent) {
        int currentBatteryLevel = 0;

        if (batteryIntent != null) {
            currentBatteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // calculate the battery percentage
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            currentBatteryLevel = (currentBatteryLevel * 100) / scale;
        }
        
        logger.info("Current Battery Level is " + String.valueOf(currentBatteryLevel));

        return currentBatteryLevel;
    }
}
