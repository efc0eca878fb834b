package com.renratro.android.util.exception;

/**
 * A request that could not be completed; the cause, when there is one, tells why (an I/O error such
 * as a refused connection, or an unexpected reply).
 */
public class RequestFailedException extends Exception {
    private static final long serialVersionUID = -2960214374720582305L;

    public RequestFailedException(String detailMessage) {
        super(detailMessage);
    }

    public RequestFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
