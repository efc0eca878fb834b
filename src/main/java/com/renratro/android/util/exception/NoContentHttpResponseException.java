package com.renratro.android.util.exception;

/**
 * A request whose reply was expected but came back with no content.
 */
public class NoContentHttpResponseException extends Exception {
    private static final long serialVersionUID = 6151926474395364512L;

    public NoContentHttpResponseException(String detailMessage) {
        super(detailMessage);
    }
}
