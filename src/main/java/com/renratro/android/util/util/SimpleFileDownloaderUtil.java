package com.renratro.android.util.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utility to download the file content from a given URL.
 * 
 * If there is any IOException encountered, simply log the exception and the method used to call this utility is responsible for verifying that the content has been
 * retrieved somehow.
 */
public class SimpleFileDownloaderUtil {

    private static final Logger logger = LoggerFactory.getLogger(SimpleFileDownloaderUtil.class);

    // non instantiable
    private SimpleFileDownloaderUtil() {}

    /**
     * Returns an open stream, or null when the URL is null, malformed or any IOException occurs.
     * The caller owns the returned stream and must close it.
     */
    public static InputStream downloadFileFromUrl(String fileURL) {

        InputStream input = null;

        if (fileURL == null) {
            logger.error("URL String cannot be NULL!");
        } else {
            try {
                // create url from string
                URL url = new URL(fileURL);
                // open connection to the server
                HttpURLConnection con = SimpleFileDownloaderUtil.openConnection(url);
                // Both limits are 5 seconds, in milliseconds: one for connecting, one for each
                // wait for data while reading.
                con.setReadTimeout(5000);
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                // connect to open the input stream
                con.connect();

                // retrieve the content
                input = con.getInputStream();

            } catch (IOException e) {
                logger.error("IOException encountered while downloading content from: " + fileURL, e);
            }
        }

        return input;
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // Throws ClassCastException for URLs whose connection is not HTTP, such as file: URLs;
        // callers above do not catch it.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Returns a String extracted from a given InputStream. If IOException is encountered, throw an IOException and let the calling method handle the exception.
     * 
     * @return content of the given input stream (String version)
     */
    public static String extractStringFromInputStream(InputStream input) throws IOException {

        // Reads until end of stream and leaves the stream open. The bytes are decoded once, with
        // the platform default charset.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream fileContents = new ByteArrayOutputStream();
        int bufferLength = 0;

        while ((bufferLength = input.read(buffer)) != -1) {
            fileContents.write(buffer, 0, bufferLength);
        }

        return fileContents.toString();
    }

    /**
     * Saves the contents of an InputStream to a file at a given fileName on the external storage.
     * 
     * Any exception encountered is thrown to the caller.
     * 
     * @param input
     * @param fileName
     */
    public static void writeFileFromInputStream(InputStream input, String fileName) throws Exception {
        // fileName is relative to StorageUtil.getExternalStorageDirectory(); an existing file is
        // overwritten. The input stream is not closed here.
        byte[] buffer = new byte[1024];

        // retrieve a reference to the external storage
        File file = new File(StorageUtil.getExternalStorageDirectory(), fileName);

        FileOutputStream output = new FileOutputStream(file);

        try {
            int bufferLength;
            while ((bufferLength = input.read(buffer)) != -1) {
                output.write(buffer, 0, bufferLength);
            }

            IO.safeFlush(output);
        } finally {
            IO.safeClose(output);
        }
    }
}
