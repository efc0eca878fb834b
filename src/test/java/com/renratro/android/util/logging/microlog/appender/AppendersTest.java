/*
 * Drives the microlog appenders through a logger named appenders.test. The Android, file and
 * Crashlytics appenders are checked through logcat, the app's files and the Crashlytics test
 * class. The rolling file appender is configured from properties and made to roll, and the HTTP
 * appender's records are read from a local logging server. Each test adds its own appenders, and
 * the @After hook clears them.
 */
package com.renratro.android.util.logging.microlog.appender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.sf.microlog.core.Appender;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;
import net.sf.microlog.core.PropertyConfigurator;
import net.sf.microproperties.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standins.LogsStandin;

@RunWith(RobolectricTestRunner.class)
public class AppendersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Logger logger = LoggerFactory.getLogger("appenders.test");

    @After
    public void removeAppenders() {
        // microlog keeps one appender list for every logger
        logger.removeAllAppenders();
    }

    @Test
    public void localAppendersWriteTheLine() throws Exception {
        // The context is set on each appender before open, and each appender is opened before it
        // is added to the logger.
        FileAppender file = new FileAppender();
        file.setContext(app);
        CrashlyticsAppender crashlytics = new CrashlyticsAppender();
        crashlytics.setContext(app);
        for (Appender appender : new Appender[] { new AndroidAppender(), file, crashlytics }) {
            appender.open();
            logger.addAppender(appender);
        }

        logger.debug("first line");
        logger.error("second line", new IllegalStateException("cause"));

        // Only the debug line reaches logcat under the logger's name.
        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("appenders.test");
        assertEquals(1, logcat.size());
        assertEquals("first line", logcat.get(0).msg);
        // The file appender writes both lines to blossom-log in the app's files directory.
        String written = new String(Files.readAllBytes(new File(app.getFilesDir(), "blossom-log").toPath()));
        assertTrue(written, written.contains("first line") && written.contains("second line"));
        assertEquals(app, Crashlytics.startedWith);
        // Crashlytics received the app at start, and it received the debug line with its level,
        // name and message in the format shown.
        assertTrue(Crashlytics.logs.toString(), Crashlytics.logs.contains("1/appenders.test: first line | appenders.test"));
        // The last exception reported wraps the logged one: its message is the log message, and
        // its cause is the IllegalStateException.
        Throwable sent = Crashlytics.exceptions.get(Crashlytics.exceptions.size() - 1);
        assertEquals("second line", sent.getMessage());
        assertEquals("cause", sent.getCause().getMessage());

        TestLogFile.writeStringToFile("external line");
        // Both lines end up in the same file on external storage, each followed by a newline, so
        // the second call appended to the file, and with false no other text was added to the
        // line.
        TestLogFile.write("timed line", "examplevendor.txt", false);
        assertEquals("external line\ntimed line\n", new String(Files.readAllBytes(
            new File(Environment.getExternalStorageDirectory(), "examplevendor.txt").toPath())));
    }

    @Test
    public void rollingFileAppenderRollsThePreviousLogPastTheSize() throws Exception {
        Properties settings = new Properties();
        // The root logger runs at DEBUG with a single appender R, a RollingFileAppender whose
        // logsize is 40.
        settings.setProperty("microlog.rootLogger", "DEBUG, R");
        settings.setProperty("microlog.appender.R", RollingFileAppender.class.getName());
        settings.setProperty("microlog.appender.R.logsize", "40");
        new PropertyConfigurator().configure(settings);
        // The configured appender is the logger's last one, and it still gets the context and open
        // before anything is logged.
        RollingFileAppender rolling = (RollingFileAppender) logger.getAppender(logger.getNumberOfAppenders() - 1);
        rolling.setContext(app);
        rolling.open();

        // The message alone is 38 characters, so with formatting this write passes the limit of
        // 40, and after the next write line one sits in blossom-log.previous and line two alone in
        // blossom-log.current.
        logger.info("line one, long enough to pass the size");
        logger.info("line two");

        File logs = app.getDir("logs", 0);
        String previous = new String(Files.readAllBytes(new File(logs, "blossom-log.previous").toPath()));
        String current = new String(Files.readAllBytes(new File(logs, "blossom-log.current").toPath()));
        assertTrue(previous, previous.contains("line one") && !previous.contains("line two"));
        assertTrue(current, current.contains("line two") && !current.contains("line one"));
    }

    @Test
    public void httpAppenderPostsTagLengthRecordsToTheLoggingServer() throws Exception {
        try (LogsStandin server = LogsStandin.start()) {
            // configure without arguments loads the default configuration, and records reach this
            // server through it; the client id set next then shows up in the header record.
            PropertyConfigurator.configure();
            logger.setClientID("device-7");

            logger.warn("disk low");
            logger.error("failed", new RuntimeException("io"));

            // Four records are expected in all, and the asserts check the header, the warning and
            // the error.
            waitFor(server, 4);
            assertTrue(server.records.contains("header version=0 client=device-7"));
            assertTrue(server.records.contains("log level=5 name=appenders.test message=disk low"));
            String error = server.records.stream().filter(r -> r.contains("message=failed")).findFirst().get();
            // The error record's message is the log message followed by the exception's class and
            // message.
            assertTrue(error, error.startsWith("log level=4 name=appenders.test message=failed: java.lang.RuntimeException: io"));
        }
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, until the count is reached, then
     * requires exactly that many records and lists them if the count is wrong.
     */
    static void waitFor(LogsStandin server, int records) throws InterruptedException {
        for (int i = 0; i < 100 && server.records.size() < records; i++) {
            Thread.sleep(100);
        }
        assertEquals(server.records.toString(), records, server.records.size());
        // the stand-in keeps a record before it answers: let the answers go out before it closes
        Thread.sleep(300);
    }
}
