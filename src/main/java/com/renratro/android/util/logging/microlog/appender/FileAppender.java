package com.renratro.android.util.logging.microlog.appender;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import net.sf.microlog.core.appender.AbstractFileAppender;

/** Basic file appender. */
public class FileAppender extends AbstractFileAppender {
    private FileChannel fileChannel;

    /**
     * A bare name, since openFileOutput takes a name in the app's private files directory, not a
     * path.
     */
    protected String fileName = "blossom-log";

    /** The context whose private files hold the log; set by the code that sets logging up. */
    protected Context context;

    public FileAppender() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Clears the file by deleting it. */
    public void clear() {
        context.deleteFile(fileName);
    }

    /** Closes the appender. */
    public void close() throws IOException {
        if (outputStream != null) {
            outputStream.close();
        }
    }

    /** Nothing to create; the file is created when the output stream is opened. */
    protected void createFile(String fileURI) throws IOException {
    }

    /** Returns the name of the log file. */
    @Override
    protected String createFileURI() {
        return fileName;
    }

    /** Returns the size of the log. */
    @Override
    public long getLogSize() {
        // fileChannel is null until openOutputStream has run, so call this only after opening. An
        // IOException yields -1.
        long fileSize = -1;

        try {
            fileSize = fileChannel.size();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /** Opens an output stream. */
    @Override
    protected void openOutputStream() throws IOException {
        // MODE_APPEND keeps earlier contents across opens; the file is created on first use.
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
        fileChannel = fos.getChannel();
        outputStream = fos;
    }
}
