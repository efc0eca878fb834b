/*
 * Represents the weekly sync day as NONE plus Sunday through Saturday. It converts between these
 * constants, localized labels or fixed English labels, stored names, zero-based list positions
 * with Sunday at 0, and java.util.Calendar day numbers. generateAutoSyncDayOfWeekFromIndex and
 * getIndex are inverses for the seven days. Unmatched input yields NONE, "none" or -1, depending
 * on the return type.
 */
package com.renratro.android.util.enums;

import java.util.Calendar;

import android.content.Context;

import com.renratro.android.util.R;

/**
 * {@link AutoSyncDayOfWeek} and helper methods
 * 
 */
public enum AutoSyncDayOfWeek
{
    /**
     * Because NONE is declared first, each day's ordinal() equals its Calendar constant and is one
     * more than getIndex. The switch-based converters do not depend on declaration order.
     */
    NONE,
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;
    /**
     * Set to 7, one past the last position 6 that generateAutoSyncDayOfWeekFromIndex accepts, so
     * passing it there yields NONE. getIndex never returns it.
     */
    public static final int RANDOM_DAYOFWEEK = 7;
    
    /**
     * Converting AutoSyncDayOfWeek to corresponding localized string value
     * 
     * @param dayOfWeek
     * @return
     */
    public static String getAutoSyncDayOfWeek(Context context, AutoSyncDayOfWeek dayOfWeek)
    {
        // Labels come from string resources through the given Context, so they follow the app's
        // localized resources. NONE still gets the literal "none". A null dayOfWeek throws
        // NullPointerException at the switch.
        String dayOfWeekValue = null;
        switch (dayOfWeek)
        {
        case SUNDAY:
            dayOfWeekValue = context.getString(R.string.sunday);
            break;
        case MONDAY:
            dayOfWeekValue = context.getString(R.string.monday);
            break;
        case TUESDAY:
            dayOfWeekValue = context.getString(R.string.tuesday);
            break;
        case WEDNESDAY:
            dayOfWeekValue = context.getString(R.string.wednesday);
            break;
        case THURSDAY:
            dayOfWeekValue = context.getString(R.string.thursday);
            break;
        case FRIDAY:
            dayOfWeekValue = context.getString(R.string.friday);
            break;
        case SATURDAY:
            dayOfWeekValue = context.getString(R.string.saturday);
            break;
        case NONE:
        default:
            dayOfWeekValue = "none";
            break;
        }
        return dayOfWeekValue;
    }
    
    /**
     * Converting AutoSyncDayOfWeek to corresponding string value
     * 
     * @param dayOfWeek
     * @return
     */
    public static String getAutoSyncDayOfWeek(AutoSyncDayOfWeek dayOfWeek)
    {
        // These English labels differ from the constant names only in case, so passing one to
        // getAutoSyncDayOfWeek(String) gives the constant back. For example, "Monday" gives MONDAY
        // and "none" gives NONE.
        String dayOfWeekValue = null;
        switch (dayOfWeek)
        {
        case SUNDAY:
            dayOfWeekValue = "Sunday";
            break;
        case MONDAY:
            dayOfWeekValue = "Monday";
            break;
        case TUESDAY:
            dayOfWeekValue = "Tuesday";
            break;
        case WEDNESDAY:
            dayOfWeekValue = "Wednesday";
            break;
        case THURSDAY:
            dayOfWeekValue = "Thursday";
            break;
        case FRIDAY:
            dayOfWeekValue = "Friday";
            break;
        case SATURDAY:
            dayOfWeekValue = "Saturday";
            break;
        case NONE:
        default:
            dayOfWeekValue = "none";
            break;
        }
        return dayOfWeekValue;
    }
    
    /**
     * Get {@link AutoSyncDayOfWeek} object from given String by scanning all {@link AutoSyncDayOfWeek}
     * <p>
     * Return {@link AutoSyncDayOfWeek#NONE} if no match is found
     * 
     * @param dayOfWeek
     * @return {@link AutoSyncDayOfWeek}
     */
    public static AutoSyncDayOfWeek getAutoSyncDayOfWeek(String dayOfWeek)
    {
        // Case-insensitive name match. A localized label maps back only if it equals an English
        // day name ignoring case; otherwise the result is NONE.
        for (AutoSyncDayOfWeek day : AutoSyncDayOfWeek.values())
        {
            if (day.name().equalsIgnoreCase(dayOfWeek))
            {
                return day;
            }
        }
        
        return NONE;
    }
    
    /**
     * Generate AutoSyncDayOfWeek enum by given integer value
     * 
     * @param dayOfWeek
     *            the value to check
     * @return {@link AutoSyncDayOfWeek}
     */
    public static AutoSyncDayOfWeek generateAutoSyncDayOfWeekFromIndex(int dayOfWeek)
    {
        // Position 0 is Sunday through 6 for Saturday. Any other value, including
        // RANDOM_DAYOFWEEK, gives NONE.
        AutoSyncDayOfWeek dayOfWeekValue = null;
        switch (dayOfWeek)
        {
        case 0:
            dayOfWeekValue = SUNDAY;
            break;
        case 1:
            dayOfWeekValue = MONDAY;
            break;
        case 2:
            dayOfWeekValue = TUESDAY;
            break;
        case 3:
            dayOfWeekValue = WEDNESDAY;
            break;
        case 4:
            dayOfWeekValue = THURSDAY;
            break;
        case 5:
            dayOfWeekValue = FRIDAY;
            break;
        case 6:
            dayOfWeekValue = SATURDAY;
            break;
        default:
            dayOfWeekValue = NONE;
            break;
        }
        return dayOfWeekValue;
    }
    
    /**
     * Return value of {@link Calendar} constants for given {@link AutoSyncDayOfWeek}
     * 
     * @param autoSyncDayOfWeek
     * @return
     */
    public static int getCalendarDayOfWeek(AutoSyncDayOfWeek autoSyncDayOfWeek)
    {
        // Returns Calendar.SUNDAY (1) through Calendar.SATURDAY (7); for example, WEDNESDAY gives
        // 4. NONE gives -1, which is not a Calendar day value.
        int day = -1;
        
        switch (autoSyncDayOfWeek)
        {
        case SUNDAY:
            day = Calendar.SUNDAY;
            break;
        case MONDAY:
            day = Calendar.MONDAY;
            break;
        case TUESDAY:
            day = Calendar.TUESDAY;
            break;
        case WEDNESDAY:
            day = Calendar.WEDNESDAY;
            break;
        case THURSDAY:
            day = Calendar.THURSDAY;
            break;
        case FRIDAY:
            day = Calendar.FRIDAY;
            break;
        case SATURDAY:
            day = Calendar.SATURDAY;
            break;
        default:
            day = -1;
        }
        
        return day;
    }
    
    /**
     * Return index of the order of the day in the week, starting by Sunday = 0 ...
     * 
     * @param autoSyncDayOfWeek
     * @return
     */
    public static int getIndex(AutoSyncDayOfWeek autoSyncDayOfWeek)
    {
        // For each of the seven days this equals getCalendarDayOfWeek minus one. For example,
        // FRIDAY gives 5, and position 5 maps back to FRIDAY through
        // generateAutoSyncDayOfWeekFromIndex. NONE gives -1.
        int day = -1;
        
        switch (autoSyncDayOfWeek)
        {
        case SUNDAY:
            day = 0;
            break;
        case MONDAY:
            day = 1;
            break;
        case TUESDAY:
            day = 2;
            break;
        case WEDNESDAY:
            day = 3;
            break;
        case THURSDAY:
            day = 4;
            break;
        case FRIDAY:
            day = 5;
            break;
        case SATURDAY:
            day = 6;
            break;
        default:
            day = -1;
        }
        
        return day;
    }
}
