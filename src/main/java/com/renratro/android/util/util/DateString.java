/*
 * Turns timestamps into localized relative-day labels by counting calendar-day boundaries between
 * the timestamp and the current time. calculateDays looks back and calculateNextDays looks
 * forward. Both build Calendars in the default time zone, pass them to daysBetween, and then pick
 * a string resource for a count of 0, 1 or anything else.
 */
package com.renratro.android.util.util;

import android.content.Context;

import com.renratro.android.util.R;

import java.util.Calendar;
import java.util.Date;

public class DateString {

    public static String calculateDays(Context _context, long _lastTime) {
        long currentTime = System.currentTimeMillis();
        Date today = new Date(currentTime);
        Date last = new Date(_lastTime);
        Calendar calToday = Calendar.getInstance();
        calToday.setTime(today);
        Calendar calLast = Calendar.getInstance();
        calLast.setTime(last);

        String returnDay = "";
        // Counts from the past time to now, so a past timestamp gives a positive count. A future
        // timestamp gives a negative count and falls through to the days-ago string.
        long days = daysBetween(calLast, calToday);
        if (0 == days) {
            returnDay = _context.getString(R.string.today);
        } else if (1 == days) {
            returnDay = _context.getString(R.string.yesterday);
        } else
            returnDay = _context.getString(R.string.daysago, days);
        return returnDay;
    }

    public static long daysBetween(Calendar _dateFrom, Calendar _dateTo) {
        // Clones both inputs so the callers' calendars stay unchanged, then truncates each to
        // midnight before dividing the difference by 86,400,000. Example: 23:50 on one day to
        // 00:10 on the next counts as one day, not zero. Zeroing DST_OFFSET on both keeps a
        // daylight-saving change between them from making the span shorter than a whole day.
        Calendar dateFrom = (Calendar) _dateFrom.clone();
        dateFrom.set(Calendar.DST_OFFSET, 0);
        dateFrom.set(Calendar.HOUR_OF_DAY, 0);
        dateFrom.set(Calendar.MINUTE, 0);
        dateFrom.set(Calendar.SECOND, 0);
        dateFrom.set(Calendar.MILLISECOND, 0);

        Calendar dateTo = (Calendar) _dateTo.clone();
        dateTo.set(Calendar.DST_OFFSET, 0);
        dateTo.set(Calendar.HOUR_OF_DAY, 0);
        dateTo.set(Calendar.MINUTE, 0);
        dateTo.set(Calendar.SECOND, 0);
        dateTo.set(Calendar.MILLISECOND, 0);
        return (dateTo.getTimeInMillis() - dateFrom.getTimeInMillis()) / (24 * 60 * 60 * 1000);
    }

    public static String calculateNextDays(Context _context, long _nextTime) {
        long currentTime = System.currentTimeMillis();
        Date today = new Date(currentTime);
        Date next = new Date(_nextTime);
        Calendar calToday = Calendar.getInstance();
        calToday.setTime(today);
        Calendar calNext = Calendar.getInstance();
        calNext.setTime(next);

        String returnDay = "";
        // The arguments are the reverse of calculateDays, so tomorrow gives 1. A past time gives a
        // negative count and falls through to the in-days string.
        long days = daysBetween(calToday, calNext);
        if (0 == days) {
            returnDay = _context.getString(R.string.today);
        } else if (1 == days) {
            returnDay = _context.getString(R.string.tomorrow);

        } else
            returnDay = _context.getString(R.string.indays, days);
        return returnDay;
    }
}
