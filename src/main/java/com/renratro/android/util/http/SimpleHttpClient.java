package com.renratro.android.util.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

/**
 * HTTP client for one call at a time over http and https. The schemes are registered through
 * the platform's socket factories (org.apache.http.conn.scheme.SocketFactory), the form the
 * platform's own copy of org.apache.http.conn.ssl.SSLSocketFactory takes. RestClient makes one
 * per call and shuts its connection manager down afterwards.
 */
public class SimpleHttpClient extends DefaultHttpClient {
    public SimpleHttpClient() {
        super();
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new BasicClientConnectionManager(schemeRegistry);
    }
}
