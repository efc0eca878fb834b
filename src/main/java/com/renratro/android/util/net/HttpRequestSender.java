/*
 * Sends a GET through one shared instance and returns the reply body as a String; a non-2xx status
 * or an I/O error becomes a RequestFailedException.
 */
package com.renratro.android.util.net;

import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.util.IO;
import com.renratro.android.util.util.SimpleFileDownloaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends plain HTTP requests and gives back the reply's body.
 */
public class HttpRequestSender {

    private static final HttpRequestSender instance = new HttpRequestSender();

    private HttpRequestSender() {}

    public static HttpRequestSender getInstance() {
        return instance;
    }

    /**
     * GETs the URL and returns the reply's body; a reply other than 2xx, or an I/O error, throws.
     */
    public String sendGetRequestForString(String url) throws RequestFailedException {
        HttpURLConnection con = null;
        InputStream input = null;
        try {
            con = SimpleFileDownloaderUtil.openConnection(new URL(url));
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            int status = con.getResponseCode();
            // Integer division keeps the hundreds digit, so 204 / 100 is 2 and passes, while 199
            // gives 1 and 304 gives 3 and both fail; the body of a rejected reply is never read.
            if (status / 100 != 2) {
                throw new RequestFailedException("GET " + url + " answered " + status);
            }
            input = con.getInputStream();
            return SimpleFileDownloaderUtil.extractStringFromInputStream(input);
        } catch (IOException e) {
            // The exception thrown at the status check is not an IOException, so it passes through
            // without being wrapped again; the finally block still closes the stream and
            // disconnects.
            throw new RequestFailedException("GET " + url + " failed", e);
        } finally {
            IO.safeClose(input);
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
