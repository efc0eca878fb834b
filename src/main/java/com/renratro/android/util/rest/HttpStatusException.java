/*
 * Carries a non-success HTTP status inside an IOException, so callers can read the exact code,
 * such as 401, and react.
 */
package com.renratro.android.util.rest;

import java.io.IOException;

public class HttpStatusException extends IOException {
    private static final long serialVersionUID = 1L;
    private int status;

    public HttpStatusException(int status) {
        super("Received HTTP status code " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
