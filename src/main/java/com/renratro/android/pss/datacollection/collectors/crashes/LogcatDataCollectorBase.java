/*
 * Shared driver for logcat-based collectors: getData runs the subclass's command line as a process
 * and passes its output reader to the subclass's collectEntities. It then wraps each returned
 * string in a fresh report from createEntity, stamped with the current time-zone offset. A failure
 * to start the process or read its stream yields an empty list instead of an exception.
 */
package com.renratro.android.pss.datacollection.collectors.crashes;

import android.content.Context;

import com.renratro.android.psscore.datacollection.AndroidTextualReport;
import com.renratro.android.psscore.datacollection.DataCollectorBase;
import com.renratro.android.util.util.IO;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TimeZone;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class LogcatDataCollectorBase  extends DataCollectorBase
{   
	private static final Logger logger = LoggerFactory.getLogger(LogcatDataCollectorBase.class);

	private String mLogcatCommandLine;

	protected LogcatDataCollectorBase(Context context, String aLogcatCommandLine) 
	{
		super(context);
		mLogcatCommandLine = aLogcatCommandLine;
	}
		
	@Override
	public ArrayList<SharedEntity> getData()
	{
		TimeZone timeZone = TimeZone.getDefault();
    	// The zone's offset now, daylight saving included.
    	int timeZoneOffset = timeZone.getOffset(System.currentTimeMillis()); //in milliseconds  

		ArrayList<SharedEntity> arrayList = new ArrayList<SharedEntity>();
		ArrayList<String> collectedEntities = collectEntities();
		for (String collectedEntity : collectedEntities)
		{
			AndroidTextualReport androidTextualReport = createEntity();
			androidTextualReport.Data = collectedEntity;
			// Every report from one call gets the same offset, taken once before the process runs;
			// a zone at UTC+2 gives 7200000.
			androidTextualReport.TimeZoneOffset = timeZoneOffset;
			arrayList.add(androidTextualReport);
		}

		return arrayList;
	}
	
	protected abstract AndroidTextualReport createEntity();

	protected abstract ArrayList<String> collectEntities(BufferedReader reader);

	private ArrayList<String> collectEntities()
	{
		ArrayList<String> arrayList;
		try
		{
			Process process = Runtime.getRuntime().exec(mLogcatCommandLine);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// The subclass parses the whole output before the reader is closed and the process
			// destroyed.
			arrayList = collectEntities(reader);
			IO.safeClose(reader);
			process.destroy();
		}
		catch (IOException e)
		{
			logger.error("Error reading logs from logcat", e);
			arrayList = new ArrayList<String>();
		}

		return arrayList;
	}
	
	protected static void appendLine(StringBuilder builder, String line)
	{
		// Carriage returns are removed and the platform line separator is appended, so a line such
		// as "at Foo\r" is stored as "at Foo" plus a separator.
		builder.append(line.replace("\r", ""));
		builder.append(System.getProperty("line.separator"));
	}
}
