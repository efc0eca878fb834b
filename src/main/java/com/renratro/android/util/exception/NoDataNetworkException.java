/*
 * A checked exception that pairs the detail message given to Exception with a separate display
 * message, set once by either constructor and returned unchanged by getDisplayMessage; the cause
 * is optional.
 */
package com.renratro.android.util.exception;

public class NoDataNetworkException extends Exception {
    private static final long serialVersionUID = -3824268692408837314L;
    private final String displayMessage;
    
    public NoDataNetworkException(String detailMessage, String displayMessage) {
        super(detailMessage);
        this.displayMessage = displayMessage;
    }
    
    public NoDataNetworkException(String detailMessage, String displayMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }        
}
