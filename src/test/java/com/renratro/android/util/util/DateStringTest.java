/*
 * Checks DateString's relative-day wording, with English resources, for times a whole number of
 * days from now.
 */
package com.renratro.android.util.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateStringTest {

    /**
     * Milliseconds in one day; the times are shifted by whole days from the current clock.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void calculateDaysNamesTodayAndCountsOlderDays() {
        Context context = RuntimeEnvironment.getApplication();
        // The current time reads as "Today"; five days back is counted as "5 days ago".
        assertEquals("Today", DateString.calculateDays(context, System.currentTimeMillis()));
        assertEquals("5 days ago", DateString.calculateDays(context, System.currentTimeMillis() - 5 * DAY));
    }

    @Test
    public void calculateNextDaysNamesTomorrowAndCountsLaterDays() {
        Context context = RuntimeEnvironment.getApplication();
        // A day in the past goes through calculateDays; only future times go through
        // calculateNextDays.
        assertEquals("Yesterday", DateString.calculateDays(context, System.currentTimeMillis() - DAY));
        assertEquals("Tomorrow", DateString.calculateNextDays(context, System.currentTimeMillis() + DAY));
        assertEquals("In 3 days", DateString.calculateNextDays(context, System.currentTimeMillis() + 3 * DAY));
    }
}
