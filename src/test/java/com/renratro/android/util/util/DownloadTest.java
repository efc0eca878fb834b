/*
 * Serves a directory over FilesStandin and writes plain.txt and an AES-encrypted secret.aes into
 * it, both holding the same text. The text is built once before all tests and the server is closed
 * after them. Tests fetch files with SimpleFileDownloaderUtil directly and with
 * DownloadFileAsyncTask, whose callback result reaches the test thread through runTask, and
 * compare each result with that text.
 */
package com.renratro.android.util.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.FilesStandin;
import standins.StubServer;

/** Job 21: downloads from the file server stand-in, plain and AES. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static StubServer files;
    private static String content;

    @BeforeClass
    public static void startFileServer() throws Exception {
        files = FilesStandin.start();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            // Non-ASCII characters over 1000 lines make the content long and multi-byte, so the
            // comparisons check the UTF-8 reading.
            text.append("cr\u00e8me br\u00fbl\u00e9e ").append(i).append('\n');
        }
        content = text.toString();
        FileOutputStream out = new FileOutputStream(new File(FilesStandin.directory(), "plain.txt"));
        out.write(content.getBytes("UTF-8"));
        out.close();
        File aes = new File(FilesStandin.directory(), "secret.aes");
        // Encrypted writes append to an existing file, so a leftover file from an earlier run
        // would double the content.
        aes.delete();
        AES256Util.createEncryptedOutputStream(aes, content.getBytes("UTF-8"), AES256Util.KEY_32.getBytes());
    }

    @AfterClass
    public static void stopFileServer() {
        files.close();
    }

    /**
     * Runs one download task and waits up to 20 seconds for its callback; a null stream or a
     * timeout both give null.
     */
    private static InputStream runTask(String url, boolean decrypt) throws Exception {
        // Capacity 1 suffices for one callback; ArrayBlockingQueue rejects null, so a missing
        // stream travels as "none".
        final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
        DownloadFileAsyncTask task = new DownloadFileAsyncTask(new DownloadFileAsyncTask.DownloadFileAsyncTaskCompleteAction() {
            @Override
            public void onComplete(InputStream istream) {
                result.add(istream == null ? "none" : istream);
            }
        }, decrypt);
        // The task must be started, or the poll below would only time out.
        assertTrue(AsyncTaskUtil.executeAsyncTaskInParallel(task, url));
        Object stream = result.poll(20, TimeUnit.SECONDS);
        return stream instanceof InputStream ? (InputStream) stream : null;
    }

    @Test
    public void plainFileArrivesWholeAndIsSaved() throws Exception {
        InputStream in = SimpleFileDownloaderUtil.downloadFileFromUrl("http://files.example/plain.txt");
        SimpleFileDownloaderUtil.writeFileFromInputStream(in, "plain-copy.txt");
        in.close();
        // writeFileFromInputStream saves under the external storage directory, so the copy is read
        // back from there.
        FileInputStream saved = new FileInputStream(new File(StorageUtil.getExternalStorageDirectory(), "plain-copy.txt"));
        assertEquals(content, SimpleFileDownloaderUtil.extractStringFromInputStream(saved));
        saved.close();
    }

    @Test
    public void taskDownloadsPlainAndAesFilesInParallel() throws Exception {
        assertEquals(content, SimpleFileDownloaderUtil.extractStringFromInputStream(runTask("http://files.example/plain.txt", false)));
        // decrypt true makes the task decrypt secret.aes, which must give the plain text.
        assertEquals(content, SimpleFileDownloaderUtil.extractStringFromInputStream(runTask("http://files.example/secret.aes", true)));
    }

    @Test
    public void missingFileOrNoUrlGivesNoStream() throws Exception {
        // A file the server lacks and a null URL both give no stream rather than an exception.
        assertNull(SimpleFileDownloaderUtil.downloadFileFromUrl("http://files.example/none.txt"));
        assertNull(SimpleFileDownloaderUtil.downloadFileFromUrl(null));
        assertNull(runTask("http://files.example/none.aes", true));
    }
}
