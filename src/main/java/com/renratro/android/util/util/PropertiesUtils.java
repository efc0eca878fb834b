/*
 * Loads java.util.Properties in one of two ways. One reads an XML raw resource and wraps any
 * failure in ConfigurationException; the other reads a key=value file path and lets IOException
 * propagate. Both close their stream in finally.
 */
package com.renratro.android.util.util;

import android.content.Context;
import android.content.res.Resources;

import com.renratro.android.util.exception.ConfigurationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils
{
	public static Properties loadConfigurationProperties(Context context, int configurationFileId) throws ConfigurationException
	{
		InputStream is = null;
		try
		{
			Resources res = context.getResources();

			is = res.openRawResource(configurationFileId);
			
			Properties props = new Properties();
			props.loadFromXML(is);

			return props;
		}
		catch (Exception e)
		{
			// Catches every Exception, so a missing resource id and malformed XML both surface as
			// this one exception type.
			throw new ConfigurationException("Failed to load configuration file", e);
		}		
		finally
		{
			IO.safeClose(is);
		}
	}
	
	public static Properties readPropertiesFromFile(String fileLocation) throws IOException
	{
		InputStream is = null;
		try
		{		
			File file = new File(fileLocation);

			is = new FileInputStream(file);
			
			Properties props = new Properties();

			props.load(is);
			
			return props;
		}
		finally
		{
			IO.safeClose(is);
		}
	}
}
