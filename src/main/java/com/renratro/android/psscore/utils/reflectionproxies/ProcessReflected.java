/*
 * Reads the Wi-Fi and Bluetooth UIDs from android.os.Process into public statics at class load,
 * reporting any failure to invalidateProxy.
 */
package com.renratro.android.psscore.utils.reflectionproxies;

import android.os.Build;

import com.renratro.android.psscore.utils.ReflectedProxy;

public class ProcessReflected {
    private static final String PROCESS_CLASS_NAME = "android.os.Process";

    public static int WIFI_UID;
    public static int BLUETOOTH_UID;

    static {
        try {
            WIFI_UID = (Integer) ReflectedProxy.getStaticField(PROCESS_CLASS_NAME, "WIFI_UID");

            String bluetoothUidFieldName;
            // Below Jelly Bean MR2 the Bluetooth value is read from the field BLUETOOTH_GID, from
            // MR2 on from BLUETOOTH_UID; both land in BLUETOOTH_UID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothUidFieldName = "BLUETOOTH_UID";
            } else {
                bluetoothUidFieldName = "BLUETOOTH_GID";
            }
            BLUETOOTH_UID = (Integer) ReflectedProxy.getStaticField(PROCESS_CLASS_NAME, bluetoothUidFieldName);
        } catch (Exception e) {
            // Fields not yet assigned when this runs keep the int default 0.
            ReflectedProxy.invalidateProxy(ProcessReflected.class, e);
        }
    }
}
