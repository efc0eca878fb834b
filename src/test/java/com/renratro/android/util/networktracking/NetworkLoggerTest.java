/*
 * Logs two transfers with NetworkLogger, then checks the journal file nt.dat in the app's files
 * directory and the lines that printNetworkTraffic sends to logcat through the root logger.
 */
package com.renratro.android.util.networktracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renratro.android.util.logging.microlog.appender.AndroidAppender;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.sf.microlog.core.LoggerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoggerTest {

    @After
    public void removeAppenders() {
        LoggerFactory.getLogger().removeAllAppenders();
    }

    @Test
    public void writesTheJournalAndPrintsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The AndroidAppender on the root logger is what puts the printed lines into logcat, and
        // the @After hook removes it again.
        LoggerFactory.getLogger().addAppender(new AndroidAppender());
        NetworkLogger networkLogger = new NetworkLogger(app);

        // A null details argument is written to the journal as empty brackets.
        networkLogger.logNetworkTraffic(2048, 3, "upload", null);
        networkLogger.logNetworkTraffic(10, 1, "ping", "ok");
        // Clearing logcat here leaves only the printed lines to count.
        ShadowLog.clear();
        networkLogger.printNetworkTraffic();

        List<String> journal = Files.readAllLines(new File(app.getFilesDir(), "nt.dat").toPath());
        assertEquals(2, journal.size());
        assertTrue(journal.get(0), journal.get(0).startsWith("Performance Metrics: Transferred over network.  [Date : "));
        assertTrue(journal.get(0), journal.get(0).endsWith("[Bytes 2048] [Function : upload] [Details : ]"));
        assertTrue(journal.get(1), journal.get(1).endsWith("[Bytes 10] [Function : ping] [Details : ok]"));
        // Each journal line is printed once, word for word, with NetworkLogger's class name as the
        // tag.
        List<ShadowLog.LogItem> printed = ShadowLog.getLogsForTag(NetworkLogger.class.getName());
        assertEquals(2, printed.size());
        assertEquals(journal.get(0), printed.get(0).msg);
        assertEquals(journal.get(1), printed.get(1).msg);
    }
}
