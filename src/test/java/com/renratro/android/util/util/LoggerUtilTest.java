/*
 * Tests LoggerUtil, both its upload of the device log to LogsStandin and its per-logger level
 * changes. The shared root logger's appenders are removed after each test so none carries over.
 * The upload test builds its expected records from the same logcat dump the util sends, then polls
 * the server's record list.
 */
package com.renratro.android.util.util;

import static org.junit.Assert.assertEquals;

import com.renratro.android.util.logging.microlog.appender.AndroidAppender;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;
import net.sf.microlog.core.PropertyConfigurator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standins.LogsStandin;

@RunWith(RobolectricTestRunner.class)
public class LoggerUtilTest {

    @After
    public void removeAppenders() {
        LoggerFactory.getLogger().removeAllAppenders();
    }

    @Test
    public void sendLogsToServerPostsTheDeviceLogLineByLine() throws Exception {
        List<String> expected = new ArrayList<String>();
        expected.add("header version=0 client=device-9");
        // logcat -d dumps the current log and exits; each line becomes the record the server
        // should receive after the header.
        Process logcat = new ProcessBuilder("logcat", "-d").start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                expected.add("log level=0 name=LogCat message=" + line);
            }
        }
        try (LogsStandin server = LogsStandin.start()) {
            // the logging settings give the server URL; only the URL is wanted here
            PropertyConfigurator.configure();
            // Configuring may attach appenders; removing them leaves only the URL, and the client
            // id set next appears in the header record.
            LoggerFactory.getLogger().removeAllAppenders();
            LoggerFactory.getLogger().setClientID("device-9");

            LoggerUtil.sendLogsToServer();

            // Waits up to 100 × 100 ms = 10 seconds for enough records; the extra 300 ms lets any
            // surplus records arrive and fail the comparison.
            for (int i = 0; i < 100 && server.records.size() < expected.size(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            assertEquals(expected, server.records);
        }
    }

    @Test
    public void changeLogLevelChangesWhatALoggerLetsThrough() throws Exception {
        Logger logger = LoggerFactory.getLogger("level.test");
        logger.addAppender(new AndroidAppender());

        // At DEBUG the debug message passes; after the change to ERROR the next debug message is
        // dropped.
        LoggerUtil.changeLogLevel("level.test", Level.DEBUG);
        logger.debug("let through");
        LoggerUtil.changeLogLevel("level.test", Level.ERROR);
        logger.debug("held back");

        // AndroidAppender writes under the logger's name as tag, which ShadowLog captured.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("level.test");
        assertEquals(1, logged.size());
        assertEquals("let through", logged.get(0).msg);
    }
}
