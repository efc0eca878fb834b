/*
 * A checked exception built only from a detail message and a wrapped cause, both passed to
 * Exception.
 */
package com.renratro.android.util.exception;

public class DataAccessException extends Exception {
    private static final long serialVersionUID = -2460846631713802116L;

    public DataAccessException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
