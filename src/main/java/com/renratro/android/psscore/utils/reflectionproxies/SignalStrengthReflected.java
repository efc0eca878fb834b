/*
 * Reads the signal strength bin count from android.telephony.SignalStrength into a public static
 * at class load.
 */
package com.renratro.android.psscore.utils.reflectionproxies;

import com.renratro.android.psscore.utils.ReflectedProxy;

public class SignalStrengthReflected {
    private static final String SIGNAL_STRENGTH_CLASS_NAME = "android.telephony.SignalStrength";

    public static int NUM_SIGNAL_STRENGTH_BINS;

    static {
        try {
            NUM_SIGNAL_STRENGTH_BINS = (Integer) ReflectedProxy.getStaticField(SIGNAL_STRENGTH_CLASS_NAME, "NUM_SIGNAL_STRENGTH_BINS");
        } catch (Exception e) {
            // On failure NUM_SIGNAL_STRENGTH_BINS stays 0 and the exception is passed to
            // invalidateProxy for this class.
            ReflectedProxy.invalidateProxy(SignalStrengthReflected.class, e);
        }
    }
}
