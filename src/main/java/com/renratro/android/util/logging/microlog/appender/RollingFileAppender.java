package com.renratro.android.util.logging.microlog.appender;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractFileAppender;

/** File appender that rolls the current log over to a previous file once it grows too large. */
public class RollingFileAppender extends AbstractFileAppender {
    protected static final String MAX_LOG_SIZE_PROPERTY = "logsize";
    /**
     * About 10 MB; the limit is checked before each write, so the file can exceed it by one
     * message.
     */
    private long maxLogSize = 10048576L;

    private File currFile;
    private File prevFile;
    private File logDir;

    protected String fileName = "blossom-log";

    /**
     * The context whose private logs directory holds the files; set by the code that sets logging
     * up.
     */
    protected Context context;

    public RollingFileAppender() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String[] getPropertyNames() {
        String[] superNames = super.getPropertyNames();
        int superNamesLength = superNames.length;
        String[] retNames = new String[superNamesLength + 1];

        for (int i = 0; i < superNamesLength; i++) {
            retNames[i] = superNames[i];
        }

        retNames[retNames.length - 1] = MAX_LOG_SIZE_PROPERTY;
        return retNames;
    }

    @Override
    public void setProperty(String name, String value) throws IllegalArgumentException {
        super.setProperty(name, value);
        if (name.equals(MAX_LOG_SIZE_PROPERTY)) {
            // A non-numeric value throws NumberFormatException from parseLong.
            maxLogSize = Long.parseLong(value);
            System.out.println("MaxLogSize set: " + maxLogSize);
        } else {
            System.out.println("Ignoring property: [Name: " + name + "][Value: " + value + "]");
        }
    }

    @Override
    public synchronized void doLog(String clientID, String name, long time, Level level, Object message, Throwable t) {
        if (logOpen) {
            if (getLogSize() >= maxLogSize) {
                try {
                    rollLogs();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            super.doLog(clientID, name, time, level, message, t);
        }
    }

    protected void rollLogs() throws IOException {
        System.out.println("Rolling the logs");

        // Roll the logs
        if (prevFile != null) {
            // prevFile is null until the first roll by this instance, so only a previous file from
            // this instance is deleted.
            System.out.println("DeletedPrevFile: " + prevFile.delete());
        }

        prevFile = new File(logDir, fileName + ".previous");

        System.out.println("CreatedPrevFile?: " + prevFile.createNewFile());

        // Moves the full current log aside; currFile then names a path with no file.
        System.out.println("RenamedCurrFile: " + currFile.renameTo(prevFile));

        // Reopens at currFile's path, so writing resumes in a fresh file.
        open();
    }

    /** Clears the file by deleting it. */
    public void clear() {
        currFile.delete();
    }

    /** Closes the appender. */
    public void close() throws IOException {
        if (outputStream != null) {
            outputStream.close();
        }
    }

    /** Creates the file if not already existing. */
    protected void createFile(String fileURI) throws IOException {
        if (!currFile.exists()) {
            currFile.createNewFile();
        }
    }

    /** Returns the path of the current log file in the private logs directory. */
    @Override
    protected String createFileURI() {
        // Sets logDir and currFile, which clear, createFile, getLogSize and rollLogs all rely on;
        // they fail with a NullPointerException until this has run.
        logDir = context.getDir("logs", Context.MODE_PRIVATE);
        currFile = new File(logDir, fileName + ".current");

        return currFile.getPath();
    }

    /** Returns the size of the log. */
    @Override
    public long getLogSize() {
        // File.length() gives 0 when the file does not exist.
        return currFile.length();
    }

    /** Opens an output stream. */
    @Override
    protected void openOutputStream() throws IOException {
        // Opened without append, so an existing current log is truncated on each open.
        outputStream = new FileOutputStream(currFile);
    }
}
