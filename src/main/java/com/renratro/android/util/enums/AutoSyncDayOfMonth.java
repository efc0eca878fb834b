/*
 * Represents a monthly sync day as constants for days 1 through 28 plus NONE, each carrying a
 * zero-based spinner position and a calendar day number. Conversions go to a digit string, from a
 * stored constant name and from a day number. Each returns NONE or "none" when nothing matches, so
 * getByNumericalDayOfMonth(29) returns NONE because no constant holds 29.
 */
package com.renratro.android.util.enums;

/**
 * 
 * It is defining the dayofmonth to be synchronized.
 * It contains an internal constant value for spinner index and numerical dayofmonth
 * 
 */
public enum AutoSyncDayOfMonth
{
	/**
	 * NONE holds -1 in both fields, so it never equals a real spinner position (0..27) or day
	 * number (1..28).
	 */
	NONE(-1, -1),
	FIRST(0, 1),
	SECOND(1, 2),
	THIRD(2, 3),
	FOURTH(3, 4),
	FIFTH(4, 5),
	SIXTH(5, 6),
	SEVENTH(6, 7),
	EIGHT(7, 8),
	NINTH(8, 9),
	TENTH(9, 10),
	ELEVENTH(10, 11),
	TWELTH(11, 12),
	THRITEENTH(12, 13),
	FOURTEENTH(13, 14),
	FIFTEENTH(14, 15),
	SIXTEENTH(15, 16),
	SEVENTEENTH(16, 17),
	EIGTHEENTH(17, 18),
	NINETEENTH(18, 19),
	TWENTIETH(19, 20),
	TWENTYFIRST(20, 21),
	TWENTYSECOND(21, 22),
	TWENTYTHIRD(22, 23),
	TWENTYFOURTH(23, 24),
	TWENTYFIFTH(24, 25),
	TWENTYSIXTH(25, 26),
	TWENTYSEVENTH(26, 27),
	TWENTYEIGTH(27, 28);
	
	/**
	 * For every constant except NONE, spinnerIndex is numericalDayOfMonth minus one. For example,
	 * TENTH holds 9 and 10.
	 */
	public final int spinnerIndex;
	public final int numericalDayOfMonth;
	private AutoSyncDayOfMonth(final int spinnerIndex, final int numericalDayOfMonth){
		this.spinnerIndex = spinnerIndex;
		this.numericalDayOfMonth = numericalDayOfMonth;
	}
	/**
	 * Equals no spinnerIndex, since those stop at 27, but it equals TWENTYEIGTH's
	 * numericalDayOfMonth, so getByNumericalDayOfMonth(RANDOM_DAYOFMONTH) returns TWENTYEIGTH.
	 */
	public static final int RANDOM_DAYOFMONTH = 28;
	
	public static String getAutoSyncDayOfMonth(AutoSyncDayOfMonth dayOfMonth)
	{
		// Returns the day number as a decimal string, for example "15" for FIFTEENTH. A null
		// argument throws NullPointerException at the switch.
		String dayOfMonthValue = null;
		switch (dayOfMonth)
		{
		case FIRST:
			dayOfMonthValue = "1";
			break;
		case SECOND:
			dayOfMonthValue = "2";
			break;
		case THIRD:
			dayOfMonthValue = "3";
			break;
		case FOURTH:
			dayOfMonthValue = "4";
			break;
		case FIFTH:
			dayOfMonthValue = "5";
			break;
		case SIXTH:
			dayOfMonthValue = "6";
			break;
		case SEVENTH:
			dayOfMonthValue = "7";
			break;
		case EIGHT:
			dayOfMonthValue = "8";
			break;
		case NINTH:
			dayOfMonthValue = "9";
			break;
		case TENTH:
			dayOfMonthValue = "10";
			break;
		case ELEVENTH:
			dayOfMonthValue = "11";
			break;
		case TWELTH:
			dayOfMonthValue = "12";
			break;
		case THRITEENTH:
			dayOfMonthValue = "13";
			break;
		case FOURTEENTH:
			dayOfMonthValue = "14";
			break;
		case FIFTEENTH:
			dayOfMonthValue = "15";
			break;
		case SIXTEENTH:
			dayOfMonthValue = "16";
			break;
		case SEVENTEENTH:
			dayOfMonthValue = "17";
			break;
		case EIGTHEENTH:
			dayOfMonthValue = "18";
			break;
		case NINETEENTH:
			dayOfMonthValue = "19";
			break;
		case TWENTIETH:
			dayOfMonthValue = "20";
			break;
		case TWENTYFIRST:
			dayOfMonthValue = "21";
			break;
		case TWENTYSECOND:
			dayOfMonthValue = "22";
			break;
		case TWENTYTHIRD:
			dayOfMonthValue = "23";
			break;
		case TWENTYFOURTH:
			dayOfMonthValue = "24";
			break;
		case TWENTYFIFTH:
			dayOfMonthValue = "25";
			break;
		case TWENTYSIXTH:
			dayOfMonthValue = "26";
			break;
		case TWENTYSEVENTH:
			dayOfMonthValue = "27";
			break;
		case TWENTYEIGTH:
			dayOfMonthValue = "28";
			break;
		// This empty case falls through to default, so NONE gets "none".
		case NONE:

		default:
			dayOfMonthValue = "none";
			break;
		}
		return dayOfMonthValue;
	}
	
	/**
	 * Collect an {@link AutoSyncDayOfMonth} object from given {@link String}
	 * 
	 * @param dayOfMonth
	 *            the string object to be matched
	 * @return {@link AutoSyncDayOfMonth}
	 */
	public static AutoSyncDayOfMonth getAutoSyncDayOfMonth(String dayOfMonth)
	{
		// Matches the constant name ignoring case, not the digit string: "fifth" gives FIFTH but
		// "5" gives NONE. Names must be spelled exactly as declared, for example THRITEENTH.
		for (AutoSyncDayOfMonth day : AutoSyncDayOfMonth.values())
		{
			if (day.name().equalsIgnoreCase(dayOfMonth))
			{
				return day;
			}
		}
		return NONE;
	}
	
	/**
	 * Return correct {@link AutoSyncDayOfMonth} enum for the given numeric value
	 * 
	 * @param numericalDayOfMonth
	 * @return AutoSyncDayOfMonth
	 */
	public static AutoSyncDayOfMonth getByNumericalDayOfMonth(int numericalDayOfMonth)
	{
		// Linear scan on numericalDayOfMonth. An input of -1 finds NONE itself, while 0 or 29
		// reach the NONE fallback.
		for (AutoSyncDayOfMonth day : AutoSyncDayOfMonth.values())
		{
			if (day.numericalDayOfMonth == numericalDayOfMonth)
			{
				return day;
			}
		}
		return NONE;
	}
}
