/*
 * Converts Date values to and from UTC strings with millisecond precision, and formats durations
 * and local dates for display. The two UTC methods share one SimpleDateFormat, which is not
 * thread-safe, so both are synchronized. Parsing first cuts long inputs down to the formatter's
 * length. getNowDateTime returns the fixed test date when one is set.
 */
package com.renratro.android.util.dates;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeHelper {

	private static final int SECONDS_PER_DAY = 86400;
	private static final int SECONDS_PER_HOUR = 3600;
	private static final int SECONDS_PER_MINUTE = 60;
	/**
	 * Length of the formatter's output before the trailing Z: date, time and three millisecond
	 * digits.
	 */
	private static final int DATETIME_FORMAT_LENGTH = 23;
	private static final String DATETIME_FORMAT_UTC_SUFFIX = "Z";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private static final SimpleDateFormat Dateformatter = new SimpleDateFormat(
			DATETIME_FORMAT, Locale.US);
	static {
		Dateformatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Returns a user presentable duration
	 */
	public static String getDurationStringFromMilliseconds(
			final long millisecondsDuration) {
		StringBuilder sb = new StringBuilder();
		// For example, 90061500 ms becomes 90061 s, which then splits into 1D,1H,1M,1S. A negative
		// input skips every branch and shows as 0D,0H,0M with negative seconds.
		int seconds = (int) Math.floor(millisecondsDuration / 1000.0);
		int days = 0;
		int hours = 0;
		int minutes = 0;

		if (seconds >= SECONDS_PER_DAY) {
			days = (seconds / SECONDS_PER_DAY);
			seconds -= (days * SECONDS_PER_DAY);
		}
		if (seconds >= SECONDS_PER_HOUR) {
			hours = (seconds / SECONDS_PER_HOUR);
			seconds -= (hours * SECONDS_PER_HOUR);
		}
		if (seconds >= SECONDS_PER_MINUTE) {
			minutes = (seconds / SECONDS_PER_MINUTE);
			seconds -= (minutes * SECONDS_PER_MINUTE);
		}

		sb.append(days + "D," + hours + "H," + minutes + "M," + seconds + "S");
		return sb.toString();
	}

	/**
	 * Returns a user presentable date
	 */
	public static String getDateStringFromMilliseconds(
			final long millisecondsDate) {

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(millisecondsDate);

		// Uses the device time zone and a 24-hour clock.
		return DateFormat.format("dd/MM/yyyy HH:mm:ss", calendar.getTime())
				.toString();

	}

	private static String TruncateDateStringToFormatLength(
			String longDateString) {
		try {
			// A longer string is cut to 23 characters and given a Z, so ".123456Z" is parsed as
			// ".123Z", and an offset such as "+02:00" is dropped and read as UTC.
			if (longDateString != null
					&& longDateString.length() > DATETIME_FORMAT_LENGTH) {
				longDateString = longDateString.substring(0,
						DATETIME_FORMAT_LENGTH)
						+ DATETIME_FORMAT_UTC_SUFFIX;
			}
		} catch (Exception ignore) {

		}

		return longDateString;
	}

	public static synchronized String DateToUtcString(Date date) {
		return Dateformatter.format(date);
	}

	/**
	 * Returns null for null or unparseable input instead of throwing.
	 */
	public static synchronized Date UtcStringToDate(String dateString) {
		Date date = null;
		if (dateString != null) {
			try {
				dateString = TruncateDateStringToFormatLength(dateString);
				date = Dateformatter.parse(dateString);
			} catch (ParseException ignore) {
			}
		}

		return date;
	}

	/**
	 * Public and mutable; while it is non-null, getNowDateTime returns this instance instead of
	 * the current time.
	 */
	public static Date fakeDateForTests = null;

	public static Date getNowDateTime() {
		if (fakeDateForTests != null)
			return fakeDateForTests;
		return new Date();
	}
}
