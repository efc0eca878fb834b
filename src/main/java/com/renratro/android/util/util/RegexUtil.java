package com.renratro.android.util.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * The given group of the first match of the regex in the input, or null when nothing matches.
     */
    public static String findValue(String input, String regex, int group) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group(group) : null;
    }
}
