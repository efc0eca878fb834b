/*
 * A checked exception that can only be built from a detail message together with a wrapped cause.
 */
package com.renratro.android.util.exception;

public class ConfigurationException extends Exception {
    private static final long serialVersionUID = -3763266790330494856L;

    public ConfigurationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
