/*
 * Uploads a one-shot dump of the device log to the logging server, and lets callers change a named
 * logger's level. sendLogsToServer starts CollectLogTask, whose background step posts to
 * HttpAppender.getLoggingUrl(). The post body is streamed by LogContentProducer while the request
 * is being sent. The producer runs logcat, then writes a header record followed by one record per
 * log line; each record is a tag byte, a four-byte length and its payload.
 */
package com.renratro.android.util.util;

import android.os.AsyncTask;

import com.renratro.android.util.logging.microlog.appender.HttpAppender;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;

public class LoggerUtil 
{	
	private static final Logger logger = LoggerFactory.getLogger(LoggerUtil.class);
	
	/**
	 * Runs the upload in doInBackground; any failure, including a non-200 reply, is only logged,
	 * so the caller never learns the outcome.
	 */
	private static class CollectLogTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(Void... args)
		{			
			System.out.println("Starting sending logs");
			try
			{
            	// A 60,000 ms socket timeout, a retry count of 0 and no connection reuse mean a
            	// failed post is never repeated and each upload opens a fresh connection.
            	BasicHttpParams params = new BasicHttpParams();
            	params.setIntParameter("http.socket.timeout", 60 * 1000);            	
            	DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);
            
            	NoConnectionReuseStrategy strategy = new NoConnectionReuseStrategy();
			
            	DefaultHttpClient httpClient = new DefaultHttpClient(params);
					
            	httpClient.setHttpRequestRetryHandler(retryHandler);
            	httpClient.setReuseStrategy(strategy);

            	HttpPost post = new HttpPost(HttpAppender.getLoggingUrl());

            	LogContentProducer producer = new LogContentProducer();

            	// EntityTemplate calls producer.writeTo while execute sends the request, so logcat
            	// runs on this background thread and its output is streamed rather than held whole
            	// in memory.
            	post.setEntity(new EntityTemplate(producer));

            	HttpResponse httpResponse = httpClient.execute(post);
                switch (httpResponse.getStatusLine().getStatusCode())
                {
                	case HttpStatus.SC_OK:
                		break;
                	default:
                		// ClientProtocolException is an IOException, so a bad status lands in the
                		// catch below and is logged the same way as a network error.
                		throw new ClientProtocolException("Invalid status code receieved from server: "
                            + httpResponse.getStatusLine().getStatusCode());
                }
	 		}
            catch (IOException e)
            {
            	logger.error("CollectLogTask.doInBackground failed", e);
            }
			
			System.out.println("Done sending logs");
			return null;
		}
	}
	
	/**
	 * Every record is a tag byte, a big-endian int length and a payload; tag 0 wraps records 1 and
	 * 2, and each tag 3 wraps records 4, 5 and 6.
	 */
	private static class LogContentProducer implements ContentProducer
	{
		private static final int VERSION = 0;

		public void writeTo(final OutputStream os) throws IOException
		{
			System.out.println("Writing to stream");
			
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d");

			// logcat -d dumps the current buffer and exits, which is what lets the read loop below
			// reach end of stream.
			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
			BufferedReader bufferedReader = new BufferedReader(
			new InputStreamReader(process.getInputStream()));

			String clientId = LoggerFactory.getLogger().getClientID();
			
			DataOutputStream dos = new DataOutputStream(os);
			
			// Header record
			dos.writeByte(0);
			
			// 14 is the version record (1 tag + 4 length + 4 value) plus the client-id tag and
			// length (1 + 4); for a 3-character id the value is 17.
			int length = clientId.length() + 14;
			dos.writeInt(length);
			
			// Version
			dos.writeByte(1);
			dos.writeInt(4);
			dos.writeInt(VERSION);
				
			// Client Id
			dos.writeByte(2);
			dos.writeInt(clientId.length());
			dos.write(clientId.getBytes(), 0, clientId.getBytes().length);

			String line;
			while ((line = bufferedReader.readLine()) != null)
			{
				System.out.println("Line: " + line);

				dos.writeByte(3);
				
				byte[] log = line.toString().getBytes();
				byte[] name = "LogCat".getBytes();
								
				// The version record is 9 bytes, the name record 5 + name and the log record 5 +
				// log; with the 6-byte "LogCat" name and a 10-byte line, 6 + 14 + 1 + 4 + 10 = 35.
				length = name.length + 14 + 1 + 4 + log.length;
				dos.writeInt(length);
							
				// Version
				dos.writeByte(4);
				dos.writeInt(4);
				dos.writeInt(VERSION);
					
				dos.writeByte(5);
				dos.writeInt(name.length);
				dos.write(name, 0, name.length);
			
				dos.writeByte(6);
				dos.writeInt(log.length);
				dos.write(log, 0, log.length);
			}
			// This is reached only after the last line is read; an IOException inside the loop
			// skips both this close and the process destroy.
			IO.safeClose(bufferedReader);
			process.destroy();
		
			System.out.println("Done to stream");
		}
	}
	
	public static void sendLogsToServer()
	{
		// Returns at once; the logcat read and the HTTP post both happen on the AsyncTask
		// background thread.
		new CollectLogTask().execute();
	}
	
	public static void changeLogLevel(final String loggerName, final Level level)
	{
		// The logger is looked up by name through LoggerFactory; the name is not checked against
		// any list of known loggers.
		Logger namedLogger = LoggerFactory.getLogger(loggerName);
		
		namedLogger.setLevel(level);	
	}
}
