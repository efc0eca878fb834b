/*
 * Microlog appender that forwards only DEBUG events to the Android log, using the logger name as
 * the tag and passing any throwable along; every other level is dropped. Open, close and clear do
 * nothing, and getLogSize reports 0.
 */
package com.renratro.android.util.logging.microlog.appender;

import android.util.Log;

import java.io.IOException;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

/**
 * Android specific Logger that writes debug messages to the Android log.
 * 
 */
public class AndroidAppender extends AbstractAppender {
    public AndroidAppender() {
    }

    @Override
    public void doLog(String clientID, String name, long time, Level level, Object message, Throwable t) {
        if (level.equals(Level.DEBUG)) {
            Log.d(name, message.toString(), t);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public void open() throws IOException {

    }

    @Override
    public long getLogSize() {
        return 0;
    }
}
