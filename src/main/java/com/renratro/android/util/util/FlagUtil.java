/*
 * Checks that every bit of flag is set in value; a zero flag always passes.
 */
package com.renratro.android.util.util;

public class FlagUtil {

    public static final boolean isFlagSet(int value, int flag) {
        return (value & flag) == flag;
    }

}
