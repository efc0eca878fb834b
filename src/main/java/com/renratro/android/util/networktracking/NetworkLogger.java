/*
 * Appends one formatted line per network transfer to a file in the app's private storage, and can
 * echo that file back through the debug log. Writing and reading both hold one static lock, so
 * every instance serializes its access to the same file. A static flag records whether traffic
 * logging is turned on; it is set and read through the two static accessors.
 */
package com.renratro.android.util.networktracking;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@SuppressWarnings( "unused" )
public class NetworkLogger {
	private static final Logger logger = LoggerFactory.getLogger(NetworkLogger.class);
	private static final String FILENAME = "nt.dat";
	/**
	 * Static, so logger instances built from different contexts still share one monitor and never
	 * interleave writes or reads of the file.
	 */
	private static Object lock = new Object();
	
	public NetworkLogger(Context context) {
		this.context = context;
	}
	
	public void logNetworkTraffic(long bytes, int openSockets, String method, String info) {
		synchronized (lock) {
			// A null info becomes empty so the record shows "[Details : ]" rather than the text
			// "null".
			if (info == null) {
				info = "";
			}
			
			FileOutputStream fos = null;
			BufferedWriter bw = null;
			try {
				// MODE_APPEND creates the file if it is absent and otherwise writes at its end, so
				// records pile up across calls.
				fos = context.openFileOutput(FILENAME, Context.MODE_APPEND);
				bw = new BufferedWriter(new OutputStreamWriter(fos));
				
				StringBuffer sb = new StringBuffer();
				sb.append("Performance Metrics: Transferred over network.  ");
				sb.append("[Date : ");
				sb.append(DateFormat.getDateInstance(DateFormat.MEDIUM).format(System.currentTimeMillis()));
				sb.append(" ");
				sb.append(DateFormat.getTimeInstance(DateFormat.FULL).format(System.currentTimeMillis()));
				sb.append("] ");
				sb.append("[Bytes ");
				sb.append((int)bytes);
				sb.append("] ");
				sb.append("[Function : ");
				sb.append(method);
				sb.append("] ");
				sb.append("[Details : ");
				sb.append(info);
				sb.append("]");
				// The newline keeps each record on its own line, which printNetworkTraffic relies
				// on when it reads back with readLine.
				sb.append("\n");
				
				logger.debug(sb.toString());
				
				bw.write(sb.toString());
			} catch (FileNotFoundException fnfe) {
				logger.error("Count not write to network tracking file.  [Filename : "+FILENAME+"]", fnfe);
			} catch (IOException ioe) {
				logger.error("Count not write to network tracking file.  [Filename : "+FILENAME+"]", ioe);
			} finally {
				try {
					// The buffered writer is closed before the stream so its pending text is
					// flushed into the file.
					if (bw != null) {
						bw.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) { 
					logger.error("Failed to close output channel.", e);
				}
			}
		}
	}
	
	public void printNetworkTraffic() {
		synchronized (lock) {
			FileInputStream fis = null;
			BufferedReader br = null;
			try {
				// Before anything has been logged the file does not exist, and this call lands in
				// the FileNotFoundException branch.
				fis = context.openFileInput(FILENAME);
				br = new BufferedReader(new InputStreamReader(fis));
				
				String line = br.readLine();
				while(line != null) {
					logger.debug(line);
					line = br.readLine();
				}
			} catch (FileNotFoundException fnfe) {
				logger.error("Count not read network tracking file.  [Filename : "+FILENAME+"]", fnfe);
			} catch (IOException ioe) {
				logger.error("Count not read network tracking file.  [Filename : "+FILENAME+"]", ioe);
			} finally {
				try {
					if (br != null) {
						br.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ioe) { 
					logger.error("Failed to log network traffic.", ioe);
				}
			}
		}
	}
	
	
	public static void setNetworkTrafficLoggingEnabled(boolean state) {
		isEnabled = state;
	}
	
	public static boolean getNetworkTrafficLoggingEnabled() {
		return isEnabled;
	}
	
	/**
	 * Static, so the setting is shared by every instance and starts off false.
	 */
	private static boolean isEnabled = false;
	private Context context;
}
