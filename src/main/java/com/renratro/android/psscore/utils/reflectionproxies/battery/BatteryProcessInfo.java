package com.renratro.android.psscore.utils.reflectionproxies.battery;

import java.io.Serializable;

/**
 * Serializable holder of power use information for a given application.
 */
public class BatteryProcessInfo implements Serializable {
    /**
     * Keep this value fixed so that records serialized earlier still deserialize; changing it
     * makes reading them throw InvalidClassException. Units differ per field: a PowerInMAs of 3600
     * equals 1 mA drawn for one hour, Percent is a fraction where 0.25 means 25%, and all times
     * are in milliseconds.
     */
    private static final long serialVersionUID = -239711549739836159L;

    /**
     * Non-localized name, so that it can be used as the unique identifier of the application.
     */
    public String Name;

    /**
     * The default package name of the application.
     */
    public String DefaultPackageName;

    /**
     * The battery drain type name (CPU, GPS, Screen, Wifi, Bluetooth).
     */
    public String DrainType;

    /**
     * The amount of power use (in mA milli-ampere seconds) since unplugged.
     */
    public double PowerInMAs;

    /**
     * Percentage of overall drain since the last charge.  1.0 means 100% of power use.
     */
    public double Percent;

    /**
     * The no-coverage percentage.
     */
    public double NoCoveragePercent;

    /**
     * The time in milliseconds since the pseudo start of the application for which to display usage information.
     */
    public long UsageTimeInMs;

    /**
     * The time in milliseconds that this app was using the CPU doing work in software in user mode.
     */
    public long CpuTimeInMs;

    /**
     * The time in milliseconds that this app was using the CPU executing application code in user mode doing work in software in user mode.
     */
    public long CpuFgTimeInMs;

    /**
     * The time in milliseconds that this app kept the device awake.
     */
    public long WakeLockTimeInMs;

    /**
     * The time in milliseconds that this app was running Wi-Fi.
     */
    public long WifiRunningTimeInMs;

    /**
     * The time in milliseconds that this application spent using a GPS sensor.
     */
    public long GpsTimeInMs;

    /**
     * The number of bytes transmitted on the TCP protocol.
     */
    public long TcpBytesSent;

    /**
     * The number of bytes received on the TCP protocol.
     */
    public long TcpBytesReceived;
}
