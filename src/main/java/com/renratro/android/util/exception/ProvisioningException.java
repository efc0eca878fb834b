/*
 * A checked exception that keeps a detail message for Exception and a separate display message in
 * its own final field, returned unchanged by getDisplayMessage; either constructor may add a
 * cause.
 */
package com.renratro.android.util.exception;

public class ProvisioningException extends Exception {
    private static final long serialVersionUID = 4511673226926500526L;
    private final String displayMessage;

    public ProvisioningException(String detailMessage, String displayMessage) {
        super(detailMessage);
        this.displayMessage = displayMessage;
    }

    public ProvisioningException(String detailMessage, String displayMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
