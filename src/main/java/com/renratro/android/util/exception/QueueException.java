/*
 * A checked exception that is always built from a detail message and a wrapped cause.
 */
package com.renratro.android.util.exception;

public class QueueException extends Exception {
    private static final long serialVersionUID = -8341069608199519055L;

    public QueueException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
