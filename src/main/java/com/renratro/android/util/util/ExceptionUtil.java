/*
 * Prints a throwable's stack trace, with its chain of causes, through a PrintWriter into a
 * StringWriter and returns the text.
 */
package com.renratro.android.util.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
