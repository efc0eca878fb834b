/*
 * Microlog appender that reports every event to Crashlytics, whatever its level. setContext must
 * come before open(), which reads the app's debuggable flag and starts Crashlytics; mIsStarted
 * blocks repeated starts until close() clears it.
 */
package com.renratro.android.util.logging.microlog.appender;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

public class CrashlyticsAppender extends AbstractAppender {
    private boolean mIsStarted = false;
    private boolean mIsDebuggable = false;
    /** Set by the code that sets logging up, before open(). */
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public long getLogSize() {
        return -1;
    }

    @Override
    public void doLog(String clientID, String name, long time, Level level, Object message, Throwable t) {
        sendToCrashlytics(name, level, message.toString(), t);
    }

    @Override
    public void clear() {
    }

    @Override
    public void close() throws IOException {
        mIsStarted = false;
    }

    @Override
    public void open() throws IOException {
        if (!mIsStarted) {
            mIsDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            Crashlytics.start(context);

            mIsStarted = true;
        }
    }

    /**
     * Logs an exception when one is given, otherwise a plain log message.
     */
    private void sendToCrashlytics(String loggerName, Level level, String staticMessage, Throwable exception) {
        // These custom keys are overwritten on each event, so they hold only the latest message
        // and debug flag.
        Crashlytics.setString("StaticMessage", staticMessage);
        Crashlytics.setString("Debug", String.valueOf(mIsDebuggable));

        if (exception != null) {
            if (!TextUtils.isEmpty(staticMessage)) {
                // Keeps the original throwable as the cause while making the log message the
                // top-level message; a null or empty message leaves the throwable unwrapped.
                exception = new Exception(staticMessage, exception);
            }

            Crashlytics.logException(exception);
        } else {
            // Example: message "saved" from logger "Sync" is logged as "saved | Sync" at
            // level.toInt().
            String logMessage = staticMessage + " | " + loggerName;
            Crashlytics.log(level.toInt(), loggerName, logMessage);
        }
    }
}
