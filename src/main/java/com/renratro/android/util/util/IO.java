package com.renratro.android.util.util;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Null-safe closing and flushing that swallows the errors, for finally blocks.
 */
public class IO {

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do: the resource is being given up
            }
        }
    }

    public static void safeClose(HttpEntity entity) {
        if (entity != null) {
            try {
                EntityUtils.consume(entity);
            } catch (Exception e) {
                // nothing to do: the resource is being given up
            }
        }
    }

    public static void safeClose(HttpClient client) {
        if (client != null) {
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                // nothing to do: the resource is being given up
            }
        }
    }

    public static void safeFlush(Flushable flushable) {
        if (flushable != null) {
            try {
                flushable.flush();
            } catch (Exception e) {
                // nothing to do: the data is being given up
            }
        }
    }
}
