/*
 * Answers locale questions using the context's configured locale and small fixed tables that are
 * rebuilt on each call.
 */
package com.renratro.android.util.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocaleUtil {

	public static boolean shouldAddSpaceToAbbrivatedNumberic(Context _context) {
		// Locale equality needs matching language, country and variant, so French Belgium (fr_BE)
		// returns false.
		return getLocalesRequiringSpace().contains(_context.getResources().getConfiguration().locale);
	}

	private static ArrayList<Locale> getLocalesRequiringSpace() {
		ArrayList<Locale> availableLocale = new ArrayList<Locale>(0);
		availableLocale.add(Locale.FRENCH);
		availableLocale.add(Locale.FRANCE);
		availableLocale.add(Locale.CANADA_FRENCH);
		return availableLocale;
	}
	
	//Please use this method always to find the current locale
	public static Locale getCurrentLocale(Context context){
		// Reads Configuration.locale, the same source shouldAddSpaceToAbbrivatedNumberic uses.
		return context.getResources().getConfiguration().locale;
	}
	
	public static String getLocalizedDateFormat(Locale locale) {

		HashMap<Locale, String> availableDateFormats = getLocaleDateHashMap();

		// The lookup is exact as well. Locale.CANADA is English Canada, and any unlisted locale
		// gets the US pattern "MM/dd/yy".
		if (availableDateFormats.containsKey(locale)) {
			return availableDateFormats.get(locale);
		} else {
			return availableDateFormats.get(Locale.US);
		}
	}

	private static HashMap<Locale, String> getLocaleDateHashMap() {
		HashMap<Locale, String> availableLocaleDateFormats = new HashMap<Locale, String>(0);
		availableLocaleDateFormats.put(Locale.US, "MM/dd/yy");
		availableLocaleDateFormats.put(Locale.CANADA, "dd/MM/yyyy");
		availableLocaleDateFormats.put(Locale.FRENCH, "dd/MM/yyyy");
		availableLocaleDateFormats.put(Locale.FRANCE, "dd/MM/yyyy");
		return availableLocaleDateFormats;
	}
}
