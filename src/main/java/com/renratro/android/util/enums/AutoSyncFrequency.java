package com.renratro.android.util.enums;

/**
 * 
 * It is defining the AutoSyncFrequency
 * 
 * 
 */
public enum AutoSyncFrequency
{
	NEVER,
	DAILY,
	WEEKLY,
	MONTHLY,
	CONTINUOUS,
	FORTNIGHTLY;
	
	/**
	 * NEVER and any constant not listed give "never". A null argument throws NullPointerException
	 * at the switch.
	 */
	public static String getAutoSyncFrequency(AutoSyncFrequency frequency)
	{
		String frequencyValue = null;
		switch (frequency)
		{
		case DAILY:
			frequencyValue = "daily";
			break;
		case WEEKLY:
			frequencyValue = "weekly";
			break;
		case CONTINUOUS:
			frequencyValue = "continous";
			break;
		case MONTHLY:
			frequencyValue = "monthly";
			break;
		case FORTNIGHTLY:
			frequencyValue = "fortnightly";
			break;
		default:
			frequencyValue = "never";
			break;
		}
		return frequencyValue;
	}
	
	/**
	 * Collect an {@link AutoSyncFrequency} object from given String argument
	 * <p>
	 * Controls logic: If nothing is found, return {@link AutoSyncFrequency#NEVER}
	 * 
	 * @param frequency
	 * @return {@link AutoSyncFrequency}
	 */
	public static AutoSyncFrequency getAutoSyncFrequency(String frequency)
	{
		// Compares against the strings returned above, not constant names, so "Daily" gives DAILY.
		// CONTINUOUS is found only by that method's exact spelling. Null or unknown text gives
		// NEVER.
		for(AutoSyncFrequency f : AutoSyncFrequency.values())
		{
			if (getAutoSyncFrequency(f).equalsIgnoreCase(frequency))
			{
				return f;
			}
		}
		
		return NEVER;
	}
	
	/**
	 * Generate {@link AutoSyncFrequency} based on given integer index
	 * 
	 * @param frequency
	 *            integer index
	 * @return
	 */
	public static AutoSyncFrequency generateAutoSyncFrequencyFromIndex(int frequency)
	{
		AutoSyncFrequency frequencyValue = null;
		// Only DAILY, WEEKLY and NEVER are reachable. Index 2 and any out-of-range index give
		// NEVER.
		switch (frequency)
		{
		case 0:
			frequencyValue = DAILY;
			break;
		case 1:
			frequencyValue = WEEKLY;
			break;
		case 2:
		default:
			frequencyValue = NEVER;
			break;
		}
		return frequencyValue;
	}
}
