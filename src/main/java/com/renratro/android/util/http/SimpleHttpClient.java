package com.renratro.android.util.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP client with the default scheme registry (http and https) and parameters. RestClient makes
 * one per call and shuts its connection manager down afterwards.
 */
public class SimpleHttpClient extends DefaultHttpClient {
    public SimpleHttpClient() {
        super();
    }
}
