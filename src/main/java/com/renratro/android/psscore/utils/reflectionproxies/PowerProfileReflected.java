/*
 * Reads the string keys of the internal PowerProfile class into public statics once at class load,
 * and wraps a PowerProfile instance built from a Context to query average power per key, the CPU
 * speed step count and battery capacity. Callers pass one of these keys to getAveragePower. A
 * failed key lookup is handed to invalidateProxy for this class rather than thrown.
 */
package com.renratro.android.psscore.utils.reflectionproxies;

import android.content.Context;

import com.renratro.android.psscore.utils.ReflectedProxy;
import com.renratro.android.psscore.utils.ReflectionUtils;

public class PowerProfileReflected extends ReflectedProxy<Object> {
    /**
     * Used both for reading the static keys and for constructing the wrapped instance.
     */
    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

    /**
     * Each key stays null if the static block failed before reaching its assignment.
     */
    public static String POWER_CPU_IDLE;
    public static String POWER_WIFI_ON;
    public static String POWER_WIFI_ACTIVE;
    public static String POWER_GPS_ON;
    public static String POWER_BLUETOOTH_ON;
    public static String POWER_BLUETOOTH_AT_CMD;
    public static String POWER_SCREEN_ON;
    public static String POWER_RADIO_ON;
    public static String POWER_RADIO_ACTIVE;
    public static String POWER_CPU_AWAKE;
    public static String POWER_SCREEN_FULL;
    public static String POWER_RADIO_SCANNING;
    public static String POWER_CPU_ACTIVE;
    public static String POWER_WIFI_SCAN;

    static {
        // Assignments run in order, so an exception keeps the keys already read and leaves every
        // later one null.
        try {
            POWER_CPU_IDLE = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_CPU_IDLE");
            POWER_WIFI_ON = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_WIFI_ON");
            POWER_WIFI_ACTIVE = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_WIFI_ACTIVE");
            POWER_GPS_ON = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_GPS_ON");
            POWER_BLUETOOTH_ON = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_BLUETOOTH_ON");
            POWER_BLUETOOTH_AT_CMD = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_BLUETOOTH_AT_CMD");
            POWER_SCREEN_ON = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_SCREEN_ON");
            POWER_RADIO_ON = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_RADIO_ON");
            POWER_RADIO_ACTIVE = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_RADIO_ACTIVE");
            POWER_CPU_AWAKE = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_CPU_AWAKE");
            POWER_SCREEN_FULL = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_SCREEN_FULL");
            POWER_RADIO_SCANNING = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_RADIO_SCANNING");
            POWER_CPU_ACTIVE = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_CPU_ACTIVE");
            POWER_WIFI_SCAN = (String) getStaticField(POWER_PROFILE_CLASS, "POWER_WIFI_SCAN");
        }
        catch (Exception e) {
            // Catching here keeps the exception from escaping the initializer, which would make
            // the class fail to load with ExceptionInInitializerError.
            invalidateProxy(PowerProfileReflected.class, e);
        }
    }

    @Override
    public Object createReflectedObject(Object... params) throws Exception {
        // The params go to the constructor taking a single Context, so callers must pass exactly
        // one Context.
        return ReflectionUtils.newInstance(POWER_PROFILE_CLASS, new Class<?>[]{ Context.class }, params);
    }

    /**
     * type is one of the POWER_ keys read above; the Double result is unboxed.
     */
    public double getAveragePower(final String type) {
        return (Double) invokeMethod("getAveragePower", new Class<?>[]{String.class}, type);
    }

    /**
     * This overload also passes an int level, selecting one entry of a multi-valued key.
     */
    public double getAveragePower(final String type, final int level) {
        return (Double) invokeMethod("getAveragePower", new Class<?>[]{String.class, int.class}, type, level);
    }

    public int getNumSpeedSteps() {
        return (Integer) invokeMethod("getNumSpeedSteps");
    }

    /**
     * A null result would throw NullPointerException on unboxing.
     */
    public double getBatteryCapacity() {
        return (Double) invokeMethod("getBatteryCapacity");
    }
}
