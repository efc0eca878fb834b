package com.android.internal.os;

import android.content.Context;

import java.util.Properties;

import standins.BatteryStatsStandin;

/**
 * Stand-in: the device's power profile as older Android gives it (the average current in mA of
 * each part, per CPU speed step and signal strength bin), with the older members (POWER_CPU_AWAKE,
 * getNumSpeedSteps) that Android 15's PowerProfile lacks. standins.DeviceClasses puts this class in
 * place of the platform's under Robolectric. The figures are the power.* properties of the
 * battery statistics stand-in's data (stubs/batterystats.properties).
 */
public class PowerProfile {

    public static final String POWER_CPU_IDLE = "cpu.idle";
    public static final String POWER_CPU_AWAKE = "cpu.awake";
    public static final String POWER_CPU_ACTIVE = "cpu.active";
    public static final String POWER_WIFI_SCAN = "wifi.scan";
    public static final String POWER_WIFI_ON = "wifi.on";
    public static final String POWER_WIFI_ACTIVE = "wifi.active";
    public static final String POWER_GPS_ON = "gps.on";
    public static final String POWER_BLUETOOTH_ON = "bluetooth.on";
    public static final String POWER_BLUETOOTH_AT_CMD = "bluetooth.at";
    public static final String POWER_SCREEN_ON = "screen.on";
    public static final String POWER_RADIO_ON = "radio.on";
    public static final String POWER_RADIO_SCANNING = "radio.scanning";
    public static final String POWER_RADIO_ACTIVE = "radio.active";
    public static final String POWER_SCREEN_FULL = "screen.full";
    public static final String POWER_BATTERY_CAPACITY = "battery.capacity";
    private static final String CPU_SPEEDS = "cpu.speeds";

    private final Properties figures;

    public PowerProfile(Context context) {
        figures = BatteryStatsStandin.figures();
    }

    private double[] values(String type) {
        String text = figures.getProperty("power." + type);
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\s*,\\s*");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i]);
        }
        return values;
    }

    /** The figure for the part (the first, for a part with several); 0 when the profile has none. */
    public double getAveragePower(String type) {
        double[] values = values(type);
        return values == null ? 0 : values[0];
    }

    /** The figure at the level (speed step, signal bin); past the last level, the last. */
    public double getAveragePower(String type, int level) {
        double[] values = values(type);
        if (values == null || level < 0) {
            return 0;
        }
        return values[Math.min(level, values.length - 1)];
    }

    public int getNumSpeedSteps() {
        double[] speeds = values(CPU_SPEEDS);
        return speeds == null ? 1 : speeds.length;
    }

    public double getBatteryCapacity() {
        return getAveragePower(POWER_BATTERY_CAPACITY);
    }
}
