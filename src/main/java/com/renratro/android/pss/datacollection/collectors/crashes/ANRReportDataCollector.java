/*
 * Turns ActivityManager error entries from a logcat dump into application-not-responding reports.
 * The base class runs the command given to the constructor and passes its output to
 * collectEntities, which groups each error entry into one string and keeps only those that mention
 * ANR. createEntity supplies the report type that wraps each kept string. getData_old instead
 * reads the whole traces file into a single report.
 */
package com.renratro.android.pss.datacollection.collectors.crashes;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renratro.android.psscore.datacollection.AndroidTextualReport;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * 
 * Collects an ANR (Application not responding) event (if present) when called
 *
 */
@SuppressLint("NewApi")
public class ANRReportDataCollector extends LogcatDataCollectorBase
{	
	private static final Logger logger = LoggerFactory.getLogger(ANRReportDataCollector.class);
	
	public ANRReportDataCollector(Context context) {
		// Dumps the log (-d) in the long format and silences every tag except ActivityManager, so
		// each entry arrives as a header line, then message lines, then a blank separator.
		super(context, "logcat -d -v long ActivityManager *:S");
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
											
				// A header with the error tag starts a block that collects lines up to the blank
				// line or end of stream, so a header plus three message lines gives one string of
				// four lines.
				if (line.contains("E/ActivityManager"))
				{											
					do
					{
						appendLine(builder, line);
						line = reader.readLine();
					} while (line != null && !line.isEmpty());
				
					String report = builder.toString();
					// Blocks without ANR are dropped, but the builder is still cleared below so
					// the next block starts empty.
					if (report.contains("ANR"))
					{
						arrayList.add(report);
					}
					
					// *** Clear the string builder object ***
					builder.setLength(0);
				}
			}		
		}
		catch (IOException ex)
		{
			// A read failure keeps whatever reports were found before it.
			logger.error("Error collecting ANR logs", ex);
		}		
		
		return arrayList;
	}
		
	@Override
	protected AndroidTextualReport createEntity() {
		return new AndroidApplicationNotRespondingReport();
	}

	protected ArrayList<SharedEntity> getData_old()
	{
		ArrayList<SharedEntity> arrayList = new ArrayList<SharedEntity>();
		String dataReportString = readANR();	
		AndroidApplicationNotRespondingReport androidApplicationNotRespondingReport = new AndroidApplicationNotRespondingReport();
		androidApplicationNotRespondingReport.Data = dataReportString;
		arrayList.add(androidApplicationNotRespondingReport);
		
		return arrayList;		
	}
			
	private String readANR()
	{
		String value = null;
		
		try
		{			
			// Any failure, including a missing or unreadable file, is logged and leaves the
			// returned value null.
			value = getStringFromFile("/data/anr/traces.txt");	
		}
		catch (Exception ex)
		{
			logger.error("Error reading traces.txt for ANR report", ex);
		}
		
	    return value;
	}
  	
	private static String convertStreamToString(InputStream is) throws Exception
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    
	    while ((line = reader.readLine()) != null)
	    {
	      sb.append(line).append("\n");
	    }
	    
	    return sb.toString();
	}

	private static String getStringFromFile(String filePath) throws Exception
	{
	    File fl = new File(filePath);
	    FileInputStream fin = new FileInputStream(fl);
	    String ret = convertStreamToString(fin);
	    
	    //Make sure you close all streams.
	    fin.close();        
	    return ret;
	}
}
