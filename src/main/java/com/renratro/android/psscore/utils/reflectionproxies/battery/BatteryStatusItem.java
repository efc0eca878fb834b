/*
 * Serializable record for one battery reading. Each int field starts at -1, so an unassigned field
 * reads -1 rather than 0, and Time stays null until it is set.
 */
package com.renratro.android.psscore.utils.reflectionproxies.battery;

import java.io.Serializable;
import java.util.Date;

public class BatteryStatusItem implements Serializable
{
	private static final long serialVersionUID = 5016299918069528879L;

	public int BatteryLevel = -1;
	public int BatteryStatus = -1;
	public int BatteryHealth = -1;
	public int BatteryPlugType = -1;
	public int BatteryTemperatureInDc = -1;
	public int BatteryVoltageInMv = -1;
	public int StatesData = -1;
	public Date Time;

}
