/*
 * Calls hidden ConnectivityManager methods by name through the reflection proxy base class.
 */
package com.renratro.android.psscore.utils.reflectionproxies;

import android.net.ConnectivityManager;
import android.os.Build;

import com.renratro.android.psscore.utils.ReflectedProxy;

public class ConnectivityManagerReflected extends ReflectedProxy<ConnectivityManager> {

    public boolean isNetworkSupported(final int type) {
        boolean result;
        // From KitKat the check calls isNetworkTypeValid, before it isNetworkSupported; both take
        // the int network type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            result = (Boolean) invokeMethod("isNetworkTypeValid", new Class<?>[]{int.class}, type);
        }
        else
        {
            result = (Boolean) invokeMethod("isNetworkSupported", new Class<?>[]{int.class}, type);
        }

        return result;
    }

    public boolean getMobileDataEnabled() {
        // A null result would throw NullPointerException when unboxed.
        return (Boolean) invokeMethod("getMobileDataEnabled");
    }
}
