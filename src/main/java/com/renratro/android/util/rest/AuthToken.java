package com.renratro.android.util.rest;

/**
 * Body of POST /v1/authtoken on the security gateway: the request carries username and password,
 * the reply carries authToken and endpointId. Gson maps the fields by these names.
 */
public class AuthToken {
    private String username;
    private String password;
    private String authToken;
    private String endpointId;

    public AuthToken() {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getEndpointId() {
        return endpointId;
    }
}
