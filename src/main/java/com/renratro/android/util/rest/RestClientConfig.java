package com.renratro.android.util.rest;

/**
 * Configuration information for {@link RestClient}.
 */
public interface RestClientConfig {

    /**
     * Returns the username for authentication.
     * 
     * @return username for authentication
     */
    String getUsername();

    /**
     * Returns the password for authentication.
     * 
     * @return password for authentication
     */
    String getPassword();

    /**
     * Returns the URL to the API gateway.
     * 
     * @return URL to the API gateway
     */
    String getApiUrl();

    /**
     * Returns the URL to the security gateway.
     * 
     * @return URL to the security gateway
     */
    String getSecurityUrl();

}
