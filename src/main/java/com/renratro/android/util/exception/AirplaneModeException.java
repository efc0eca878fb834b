/*
 * A checked exception that carries two texts: a detail message passed to Exception, and a separate
 * display message that is stored once by either constructor and returned unchanged by
 * getDisplayMessage.
 */
package com.renratro.android.util.exception;

public class AirplaneModeException extends Exception {
    private static final long serialVersionUID = 4511673226926500526L;
    private final String displayMessage;

    public AirplaneModeException(String detailMessage, String displayMessage) {
        super(detailMessage);
        this.displayMessage = displayMessage;
    }

    public AirplaneModeException(String detailMessage, String displayMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
