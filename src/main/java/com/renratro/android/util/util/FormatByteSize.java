/*
 * Converts between byte counts and human-readable size strings using 1024-based units.
 */
package com.renratro.android.util.util;

public class FormatByteSize {

    /**
     * Divides by 1024 up to four times, moving to the next suffix each time, then rounds using
     * precision as a multiplier. Example: 1536 with precision 10 gives "1.5KB", and with precision
     * 1 it rounds to 2 and prints "2KB". The delimiter is put once before every suffix except
     * plain "B".
     */
    public static String formatBytes(float _size, String coefficientSuffixDelim, int precision) {
        String suffix = "B";
        float size = _size;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if(null != coefficientSuffixDelim) {
                suffix = coefficientSuffixDelim + suffix;
            }            
        }

        if (size >= 1024) {
            suffix = "MB";
            size /= 1024;
            if(null != coefficientSuffixDelim) {
                suffix = coefficientSuffixDelim + suffix;
            }   
        }

        if (size >= 1024) {
            suffix = "GB";
            size /= 1024;
            if(null != coefficientSuffixDelim) {
                suffix = coefficientSuffixDelim + suffix;
            }   
        }

        if (size >= 1024) {
            suffix = "TB";
            size /= 1024;
            if(null != coefficientSuffixDelim) {
                suffix = coefficientSuffixDelim + suffix;
            }   
        }

        size = (float) Math.round(precision * size) / precision;

        if (precision == 1) {
            return (int) size + suffix;
        } else {
            return size + suffix;
        }
    }

    /**
     * Convert size string to bytes. Only byte based conversions are supported.
     * 
     * @param sizeString
     *            string with byte size to convert
     * @return size in bytes
     */
    public static long convertSizeStringToBytes(String sizeString) {
        // Takes the first run of digits as the number, so "1.5 MB" counts as 1 MB.
        if (RegexUtil.findValue(sizeString, "([0-9]+)", 1) != null) {
            long size = Long.parseLong(RegexUtil.findValue(sizeString, "([0-9]+)", 1));
            // The unit must follow a number starting with 1-9 and exactly one whitespace
            // character. So "10 MB" gives 10485760, while "10MB", "0 B" or a unit such as "TB"
            // give 0.
            if (RegexUtil.findValue(sizeString, "(?i)[1-9][0-9]*\\s(.?B)", 1) != null) {
                String suffix = RegexUtil.findValue(sizeString, "(?i)[1-9][0-9]*\\s(.?B)", 1);
                if (suffix.toLowerCase().matches("(?i)^B$")) {
                    return size;
                } else if (suffix.toLowerCase().matches("(?i)^KB$")) {
                    return size * 1024;
                } else if (suffix.toLowerCase().matches("(?i)^MB$")) {
                    return size * 1024 * 1024;
                } else if (suffix.toLowerCase().matches("(?i)^GB$")) {
                    return size * 1024 * 1024 * 1024;
                }

            }

        }

        return 0;
    }

}
