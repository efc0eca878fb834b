package com.renratro.android.util.enums;

/**
 * It is defining the time periods to check while scheduling synchronization
 * 
 * 
 */
public enum AutoSyncTimeOfDay
{
    /**
     * For each hour constant, spinnerIndex and hourOfDayLowerBound both equal the 24-hour start
     * hour, e.g. PM3to4 carries 15. NONE carries -1. The values are explicit, so reordering
     * constants does not change them.
     */
    NONE(-1, -1),

    AM12to1(0, 0),
    AM1to2(1, 1),
    AM2to3(2, 2),
    AM3to4(3, 3),
    AM4to5(4, 4),
    AM5to6(5, 5),
    AM6to7(6, 6),
    AM7to8(7, 7),
    AM8to9(8, 8),
    AM9to10(9, 9),
    AM10to11(10, 10),
    AM11to12(11, 11),
    PM12to1(12, 12),
    PM1to2(13, 13),
    PM2to3(14, 14),
    PM3to4(15, 15),
    PM4to5(16, 16),
    PM5to6(17, 17),
    PM6to7(18, 18),
    PM7to8(19, 19),
    PM8to9(20, 20),
    PM9to10(21, 21),
    PM10to11(22, 22),
    PM11to12(23, 23);
	
    public final int spinnerIndex;
    public final int hourOfDayLowerBound;

    private AutoSyncTimeOfDay(final int spinnerIndex, final int hourOfDayLowerBound)
    {
	this.spinnerIndex = spinnerIndex;
	this.hourOfDayLowerBound = hourOfDayLowerBound;
    }

    /**
     * 24 is one past the last hour index. Both generateAutoSyncTimeOfDayFromIndex and
     * getBySpinnerIndex give NONE for it.
     */
    public static final int RANDOM_SYNCTIME = 24;

    /**
     * Generate enumeration from the given index
     * 
     * @param syncTime
     *            time's index to check
     * @return {@link AutoSyncTimeOfDay}
     */
    public static AutoSyncTimeOfDay generateAutoSyncTimeOfDayFromIndex(int syncTime)
    {
	// Same mapping as getBySpinnerIndex: 15 gives PM3to4. Any value outside 0..23 gives NONE.
	AutoSyncTimeOfDay syncTimeValue = null;
	switch (syncTime)
	{
	case 0:
	    syncTimeValue = AM12to1;
	    break;
	case 1:
	    syncTimeValue = AM1to2;
	    break;
	case 2:
	    syncTimeValue = AM2to3;
	    break;
	case 3:
	    syncTimeValue = AM3to4;
	    break;
	case 4:
	    syncTimeValue = AM4to5;
	    break;
	case 5:
	    syncTimeValue = AM5to6;
	    break;
	case 6:
	    syncTimeValue = AM6to7;
	    break;
	case 7:
	    syncTimeValue = AM7to8;
	    break;
	case 8:
	    syncTimeValue = AM8to9;
	    break;
	case 9:
	    syncTimeValue = AM9to10;
	    break;
	case 10:
	    syncTimeValue = AM10to11;
	    break;
	case 11:
	    syncTimeValue = AM11to12;
	    break;
	case 12:
	    syncTimeValue = PM12to1;
	    break;
	case 13:
	    syncTimeValue = PM1to2;
	    break;
	case 14:
	    syncTimeValue = PM2to3;
	    break;
	case 15:
	    syncTimeValue = PM3to4;
	    break;
	case 16:
	    syncTimeValue = PM4to5;
	    break;
	case 17:
	    syncTimeValue = PM5to6;
	    break;
	case 18:
	    syncTimeValue = PM6to7;
	    break;
	case 19:
	    syncTimeValue = PM7to8;
	    break;
	case 20:
	    syncTimeValue = PM8to9;
	    break;
	case 21:
	    syncTimeValue = PM9to10;
	    break;
	case 22:
	    syncTimeValue = PM10to11;
	    break;
	case 23:
	    syncTimeValue = PM11to12;
	    break;
	default:
	    syncTimeValue = NONE;
	}
	return syncTimeValue;
    }

    /**
     * Return AutoSyncTimeOfDay string for given enumeration
     * 
     * @param timeOfDay
     * @return String
     */
    public static String getAutoSyncTimeOfDay(AutoSyncTimeOfDay timeOfDay)
    {
	// Returns the constant name, e.g. "PM3to4", which getAutoSyncTimeOfDay(String) parses back.
	// "none" also parses back to NONE. A null argument throws NullPointerException at name().
	return timeOfDay == AutoSyncTimeOfDay.NONE ? "none" : timeOfDay.name();
    }

    /**
     * Return correct AutoSyncTimeOfDay enum for the given string
     * 
     * @param timeOfDay
     * @return Matched {@link AutoSyncTimeOfDay} enum. Or NONE if nothing matches
     */
    public static AutoSyncTimeOfDay getAutoSyncTimeOfDay(String timeOfDay)
    {
	for (AutoSyncTimeOfDay time : AutoSyncTimeOfDay.values())
	{
	    if (time.name().equalsIgnoreCase(timeOfDay))
	    {
		return time;
	    }
	}
	return NONE;
    }

    /**
     * Return correct AutoSyncTimeOfDay enum for the given numeric value
     * 
     * @param spinnerIndex
     * @return to AutoSyncTimeOfDay
     */
    public static AutoSyncTimeOfDay getBySpinnerIndex(int spinnerIndex)
    {
	// -1 matches NONE itself. Any value outside -1..23 falls through to NONE.
	for (AutoSyncTimeOfDay timeOfDay : AutoSyncTimeOfDay.values())
	{
	    if (timeOfDay.spinnerIndex == spinnerIndex)
	    {
		return timeOfDay;
	    }
	}
	
	return NONE;
    }
}
