/*
 * Static helpers that append text lines to files in external storage. writeStringToFile appends to
 * a fixed file under Environment's external directory. write builds the line, adding a bracketed
 * local time if asked, then opens, appends to and closes a FileWriter in StorageUtil's directory;
 * each step logs its own failure instead of throwing.
 */
package com.renratro.android.util.logging.microlog.appender;

import android.os.Environment;

import com.renratro.android.util.util.StorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class TestLogFile {
    private final static Logger logger = LoggerFactory.getLogger(TestLogFile.class);
    
    public static void writeStringToFile(String string) {
    	File logFile = new File(Environment.getExternalStorageDirectory() + "/examplevendor.txt");
    	// A failure here is only printed; the FileWriter below still tries to open the file.
    	if (!logFile.exists()) {
    		try {
    			logFile.createNewFile();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	try {
    		// Append mode keeps earlier lines; each call adds the string and one line separator.
    		BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
    		buf.append(string);
    		buf.newLine();
    		buf.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Write a string to a file.
     * 
     * @param log
     *            The log to be saved in the file.
     * 
     * @param filename
     *            The filename of the file.
     * 
     * @param timeStamp
     *            True if the current time stamp will be added to the log,
     * 
     *            otherwise will not be added.
     */
    public static void write(String log, String filename, boolean timeStamp) {
        // openFile returns null if opening fails; writeToFile and closeFile then catch and log the
        // resulting exception, so write never throws.
        FileWriter filewriter = openFile(filename);

        String txt;

        if (timeStamp) {
            // With log "start" this gives "[<local time>] start"; writeToFile then adds the
            // trailing "\n".
            txt = "[" + getCurrentTimestamp() + "] " + log;
        } else {
            txt = log;
        }

        writeToFile(filewriter, txt);
        closeFile(filewriter);
    }

    private static String getCurrentTimestamp() {
        Date currentTime = new Date(System.currentTimeMillis());
        // toLocaleString formats the time in the default locale.
        return currentTime.toLocaleString();
    }

    private static FileWriter openFile(String fileName) {
        FileWriter filewriter = null;
        File root = StorageUtil.getExternalStorageDirectory();
        File file = new File(root, fileName);

        try {
            filewriter = new FileWriter(file, true);
        } catch (Exception e) {
            logger.error("Cannot open the file", e);
        }

        return filewriter;
    }

    private static void writeToFile(FileWriter filewriter, String txt) {
        try {
            filewriter.append(txt + "\n");
        } catch (Exception e) {
            logger.error("Cannot write to file", e);
        }
    }

    private static void closeFile(FileWriter filewriter) {
        try {
            filewriter.close();
        } catch (Exception e) {
            logger.error("Cannot close the file", e);
        }
    }
}
