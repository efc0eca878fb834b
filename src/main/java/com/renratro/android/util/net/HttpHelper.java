package com.renratro.android.util.net;

import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.util.IO;
import com.renratro.android.util.util.SimpleFileDownloaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

/**
 * Sends HTTP requests described by org.apache.http request objects (their URI and headers).
 */
public class HttpHelper {

    private static final int TIMEOUT_MILLIS = 30000;

    // non instantiable
    private HttpHelper() {}

    /**
     * Posts the body to the request's URI with the request's headers, and returns the reply's
     * content.
     *
     * @throws RequestFailedException when the request can't be completed (the I/O error, such as a
     *             refused connection or an unknown host, is the cause) or the reply's status is not
     *             2xx
     * @throws NoContentHttpResponseException when the reply comes back with no content
     */
    public static String sendPostRequest(HttpPost request, byte[] body, String contentType)
            throws RequestFailedException, NoContentHttpResponseException {
        HttpURLConnection connection = null;
        int status;
        String content;
        try {
            connection = SimpleFileDownloaderUtil.openConnection(request.getURI().toURL());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                IO.safeClose(out);
            }

            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            try {
                content = in == null ? "" : SimpleFileDownloaderUtil.extractStringFromInputStream(in);
            } finally {
                IO.safeClose(in);
            }
        } catch (IOException e) {
            throw new RequestFailedException("failed to send POST request to " + request.getURI(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (status < 200 || status >= 300) {
            throw new RequestFailedException(String.format("POST request to %s failed, status: %d, reply: %s",
                    request.getURI(), status, content));
        }
        if (content.isEmpty()) {
            throw new NoContentHttpResponseException(String.format("POST request to %s, status %d, had no content",
                    request.getURI(), status));
        }
        return content;
    }
}
