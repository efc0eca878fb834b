/*
 * Turns AndroidRuntime error entries from a logcat dump into crash reports, one per entry, and
 * offers collection only when the app holds the log-reading permission.
 */
package com.renratro.android.pss.datacollection.collectors.crashes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.psscore.datacollection.AndroidTextualReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@SuppressLint("NewApi")
public class CrashReportDataCollector extends LogcatDataCollectorBase
{
	private static final Logger logger = LoggerFactory.getLogger(CrashReportDataCollector.class);

	public CrashReportDataCollector(Context contex) 
	{
		// Dumps the log in the long format, keeps only AndroidRuntime at error level and silences
		// every other tag.
		super(contex, "logcat -d -v long AndroidRuntime:E *:S");		
	}
	
	@Override 
	protected ArrayList<String> collectEntities(BufferedReader reader)
	{ 
		ArrayList<String> arrayList = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		try
		{
			while (true)
			{
							
				String line = reader.readLine();			
				if (line == null)
				{
					break;
				}
											
				// Each error header starts a block that is collected up to its blank separator or
				// end of stream; unlike the ANR collector, every block is kept without a content
				// filter.
				if (line.contains("E/AndroidRuntime"))
				{			
					do
					{
						appendLine(builder, line);
						line = reader.readLine();
					} while (line != null && !line.isEmpty());
				
					arrayList.add(builder.toString());
					
					builder.setLength(0);
				}
			}		
		}
		catch (IOException e)
		{
			// On a read failure the entries found so far are still returned.
			logger.error("Error reading logs for crash report", e);
		}	

		return arrayList;
	}

	@Override
	protected AndroidTextualReport createEntity() {
		return new AndroidCrashReport();
	}
	
	/**
	 * 
	 * Deny collection of this report if it doesn't have the required permissions.
	 */
	@Override
	public boolean hasEnoughPermission()
	{
		// The permission is checked against the application's own package name.
		return mContext.getPackageManager().checkPermission("android.permission.READ_LOGS", mContext.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
