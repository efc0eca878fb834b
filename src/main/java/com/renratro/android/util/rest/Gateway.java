package com.renratro.android.util.rest;

/**
 * Selects which configured base URL getServerUrl puts in front of a resource path.
 */
public enum Gateway {
    /**
     * API gateway. Used for all the calls in the API.
     */
    API,

    /**
     * Security gateway to use for security-related API calls. For example /v1/authtoken.
     */
    SECURITY
}
