/*
 * Downloads one URL on an AsyncTask background thread and hands the resulting stream to a
 * caller-supplied callback, optionally wrapped by CipherUtil for AES decryption. doInBackground
 * picks the path from the useDecryption flag set in the constructor. Both helpers log failures and
 * return null instead of throwing, so the callback receives null on error.
 */
package com.renratro.android.util.util;

import android.os.AsyncTask;

import java.io.InputStream;

import javax.crypto.CipherInputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class DownloadFileAsyncTask extends AsyncTask<String, Void, Void> {

    private final Logger logger = LoggerFactory.getLogger(DownloadFileAsyncTask.class);

    /**
     * onComplete runs on the background thread, not the UI thread. It receives an open stream or
     * null, and this class never closes that stream.
     */
    public interface DownloadFileAsyncTaskCompleteAction {
        public void onComplete(InputStream istream);        
    }

    private final DownloadFileAsyncTaskCompleteAction callback;
    private final boolean useDecryption;
    
    public DownloadFileAsyncTask(DownloadFileAsyncTaskCompleteAction callback, boolean useDecryption) {
        this.callback = callback;
        this.useDecryption = useDecryption;
    }

    @Override
    protected final Void doInBackground(String... strings) {
        // Only a single url is handled
        if (strings != null && strings.length == 1) {
        	InputStream is = useDecryption ? downloadAndDecryptFileFrom(strings[0]) : downloadFileFrom(strings[0]);
        	this.callback.onComplete(is);
        }
        return null;
    }                      
    
    private InputStream downloadAndDecryptFileFrom(String urlString) {

    	CipherInputStream decryptedInputStream = null;
    	
        if (urlString == null) {
            logger.error("URL String cannot be NULL!");
        } else {
            try {
            	// Any exception from the download or the cipher setup is logged together with the
            	// URL and yields null.
            	InputStream is = SimpleFileDownloaderUtil.downloadFileFromUrl(urlString);
                decryptedInputStream = CipherUtil.createInputStreamForAESFile(is);
        	} catch (Exception e) {
        		logger.error("Downloading file from : " + urlString + " failed due to : " + e.toString(), e);
        	}
        }
        return decryptedInputStream;
    }    
    private InputStream downloadFileFrom(String urlString) {

    	InputStream downloadedInputStream = null;
    	
        if (urlString == null) {
            logger.error("URL String cannot be NULL!");
        } else {
            try {
            	downloadedInputStream = SimpleFileDownloaderUtil.downloadFileFromUrl(urlString);
        	} catch (Exception e) {
        		logger.error("Downloading file from : " + urlString + " failed due to : " + e.toString(), e);
        	}
        }
        return downloadedInputStream;
    }
}
