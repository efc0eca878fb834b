/*
 * Microlog appender that posts each event to a logging server as a binary HTTP body. The server
 * address comes from the serverUrl property and is held in a static field, so every instance
 * shares it. doLog starts a new thread for each event; the thread streams length-prefixed, tagged
 * fields through a ContentProducer and executes on one shared client whose thread-safe connection
 * manager lets these threads run at once. Open, close and clear do nothing.
 */
package com.renratro.android.util.logging.microlog.appender;

import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.IO;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/** Appender that posts log messages to a server. */
public class HttpAppender extends AbstractAppender {
    /**
     * Written as the value of the version field in each header record.
     */
    private final static int VERSION = 0;
    private final static String PROP_SERVER_URL = "serverUrl";
    private final DefaultHttpClient httpClient = createThreadSafeHttpClient();

    /**
     * Static, so the last serverUrl set through any instance is used by all of them; it stays null
     * until set.
     */
    private static String LOGGING_URL;

    public HttpAppender() {
    }

    /** Nothing to clear. */
    public void clear() {
    }

    /** Closes the appender. */
    public void close() throws IOException {
    }

    /** Open the appender. */
    public void open() throws IOException {
    }

    @Override
    public void setProperty(String name, String value) throws IllegalArgumentException {
        // The superclass still receives every property; only serverUrl is kept here, and any other
        // name is reported as ignored, even if the superclass used it.
        super.setProperty(name, value);

        if (PROP_SERVER_URL.equals(name)) {
            LOGGING_URL = value;
            System.out.println("LoggingUrl set: " + LOGGING_URL);
        } else {
            System.out.println("Ignoring property: [Name: " + name + "][Value: " + value + "]");
        }
    }

    @Override
    public String[] getPropertyNames() {
        // AbstractAppender has no property names of its own and gives null.
        String[] superNames = super.getPropertyNames();
        // A null result counts as zero names, giving just {serverUrl}; otherwise serverUrl is
        // added after the inherited names.
        int superNamesLength = superNames == null ? 0 : superNames.length;
        String[] retNames = new String[superNamesLength + 1];

        for (int i = 0; i < superNamesLength; i++) {
            retNames[i] = superNames[i];
        }

        retNames[retNames.length - 1] = PROP_SERVER_URL;
        return retNames;
    }

    /** Returns the URL of the logging server. */
    public static String getLoggingUrl() {
        return LOGGING_URL;
    }

    /** The log size is not known. */
    @Override
    public long getLogSize() {
        return -1;
    }

    /**
     * Send the message to a server on a background thread.
     */
    @Override
    public void doLog(final String clientID, final String name, long time, final Level level, final Object message, final Throwable t) {
        Thread thread = new Thread() {
            public void run() {
                final StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(message.toString());
                if (t != null) {
                    stringBuffer.append(": " + ExceptionUtil.getStackTraceAsString(t));
                }
                HttpPost httpPost = new HttpPost(LOGGING_URL);
                HttpEntity entity = null;

                // The producer runs only when the client writes the request body, and it reads the
                // captured values at that point.
                httpPost.setEntity(new EntityTemplate(new ContentProducer() {
                    public void writeTo(OutputStream outputStream) throws IOException {
                        DataOutputStream dout = new DataOutputStream(outputStream);

                        dout.writeByte(0);
                        // Counts the bytes after this int: 9 for the version field (tag, size int,
                        // value int), then the tag and size of the client ID plus its characters;
                        // for clientID "abc" this gives 3+1+4+9 = 17.
                        int length = clientID.length() + 1 + 4 + 9;
                        dout.writeInt(length);
                        dout.writeByte(1);
                        dout.writeInt(4);
                        dout.writeInt(VERSION);
                        dout.writeByte(2);
                        dout.writeInt(clientID.length());
                        dout.write(clientID.getBytes(), 0, clientID.getBytes().length);

                        // New style message data.
                        dout.writeByte(3);
                        byte[] msgData = stringBuffer.toString().getBytes();
                        byte[] locData = name.getBytes();
                        // Follows the same scheme: 9 for the level field, then a tag and size
                        // before the location bytes and before the message bytes; logger "Sync"
                        // with message "hi" gives 9+1+4+4+1+4+2 = 25.
                        length = 9 + 1 + 4 + locData.length + 1 + 4 + msgData.length;
                        dout.writeInt(length);
                        dout.writeByte(4);
                        dout.writeInt(4);
                        dout.writeInt(getServerLevel(level));
                        dout.writeByte(5);
                        dout.writeInt(locData.length);
                        dout.write(locData, 0, locData.length);
                        dout.writeByte(6);
                        dout.writeInt(msgData.length);
                        dout.write(msgData, 0, msgData.length);
                    }
                }));

                // Failures are only printed, so the event is lost, and the caller, which has
                // already returned, never learns of it.
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    entity = response.getEntity();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not execute succeeds, so any response entity that was
                    // obtained is released.
                    IO.safeClose(entity);
                }
            }
        };

        thread.start();
    }

    /**
     * The first client is built only to borrow its scheme registry and parameters; the returned
     * client reuses them over a ThreadSafeClientConnManager.
     */
    private DefaultHttpClient createThreadSafeHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        SchemeRegistry schemeRegistry = mgr.getSchemeRegistry();
        HttpParams params = client.getParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        return client;
    }

    private int getServerLevel(Level level) {
        // Maps levels to the server's integers: DEBUG and TRACE give 0, INFO 2, WARN 5, ERROR and
        // FATAL 4; any other level falls through to 0.
        if (level.equals(Level.DEBUG) || level.equals(Level.TRACE)) {
            return 0;
        }
        if (level.equals(Level.INFO)) {
            return 2;
        }
        if (level.equals(Level.WARN)) {
            return 5;
        }
        if (level.equals(Level.ERROR) || level.equals(Level.FATAL)) {
            return 4;
        }

        return 0;
    }
}
