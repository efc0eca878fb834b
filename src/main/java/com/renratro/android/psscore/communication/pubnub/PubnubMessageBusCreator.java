/*
 * Builds a PubnubMessageBus from a publish key and a subscribe key, read from the private "PUBNUB"
 * SharedPreferences or, when either is missing, fetched as JSON from the website's configuration
 * endpoint and stored. It also registers a connectivity-change receiver that makes the client
 * disconnect and resubscribe, and attaches a dispose action so that closing the bus unregisters
 * that receiver.
 */
package com.renratro.android.psscore.communication.pubnub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.renratro.android.util.net.HttpRequestSender;
import com.renratro.android.util.serialization.GsonHelper;
import com.renratro.psscore.communication.IMessageBus;
import com.pubnub.api.Pubnub;

import org.eclipse.xtext.xbase.lib.Procedures;

public class PubnubMessageBusCreator implements IMessageBusCreator
{
	private static final String PREF_PUBNUB_PUBLISH_KEY = "PubnubPublishKey";
	private static final String PREF_PUBNUB_SUBSCRIBE_KEY = "PubnubSubscribeKey";

	/**
	 * Appended to the website URL after a slash; for example, base "w" gives
	 * "w/internal/pubnubconfiguration".
	 */
	private static String mPubnubConfigurationEndpoint = "internal/pubnubconfiguration";

	/**
	 * Set by the background task and read after get() returns, so a fetch failure can be rethrown
	 * on the caller's thread.
	 */
	private Exception mLastError;

	private SharedPreferences mSettings;
	
	private Context mContext;
	private String mWebsiteUrl;

	public PubnubMessageBusCreator(Context aContext, String aWebsiteUrl)
	{
		mContext = aContext;
		mWebsiteUrl = aWebsiteUrl;
	}

	@Override
	public IMessageBus create() throws Exception
	{
		mSettings = mContext.getSharedPreferences( "PUBNUB", Context.MODE_PRIVATE );
		
		PubnubConfiguration configuration = loadConfiguration(); 
		final Pubnub pubnub = new Pubnub(configuration.PublishKey, configuration.SubscribeKey, "", "", true );
		pubnub.setResumeOnReconnect(true);
		
		final BroadcastReceiver reconnectReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive( final Context context, Intent intent )
			{
				// Moves the reconnect off the receiver's thread, which by default is the main
				// thread.
				new Thread( new Runnable()
				{
					@Override
					public void run()
					{
						pubnub.disconnectAndResubscribe();
					}
				} ).start();
			}
		};
		mContext.registerReceiver( reconnectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		
		PubnubMessageBus mbus = new PubnubMessageBus(pubnub);
		// close() runs this, so the receiver does not outlive the bus.
		mbus.setOnDispose( new Procedures.Procedure0(){
			@Override
			public void apply()
			{
				mContext.unregisterReceiver(reconnectReceiver);
			}
		});
		return mbus;
	}

	private PubnubConfiguration loadConfiguration() throws Exception
	{
		PubnubConfiguration configuration = new PubnubConfiguration();
		configuration.PublishKey = mSettings.getString( PREF_PUBNUB_PUBLISH_KEY, null );
		configuration.SubscribeKey = mSettings.getString( PREF_PUBNUB_SUBSCRIBE_KEY, null );
		
		// If either key is missing, both are fetched again and the fetched pair replaces the
		// stored one.
		if( configuration.PublishKey == null || configuration.SubscribeKey == null )
		{
			configuration = retrieveConfiguration();
			saveConfiguration( configuration );
		}

		return configuration;
	}

	private void saveConfiguration( PubnubConfiguration aConfig )
	{
		SharedPreferences.Editor settingsEditor = mSettings.edit();
		settingsEditor.putString(PREF_PUBNUB_PUBLISH_KEY, aConfig.PublishKey);
		settingsEditor.putString(PREF_PUBNUB_SUBSCRIBE_KEY, aConfig.SubscribeKey);
		// commit() writes synchronously, so the keys are stored before create() goes on.
		settingsEditor.commit();
	}

	private PubnubConfiguration retrieveConfiguration() throws Exception
	{
		mLastError = null;

		// get() blocks the calling thread until the request finishes on the AsyncTask's thread.
		PubnubConfiguration configuration = new AsyncTask<Void, Void, PubnubConfiguration>()
		{
			@Override
			protected PubnubConfiguration doInBackground(Void... params)
			{
				PubnubConfiguration configuration = null;

				try
				{
					final String pubnubConfigUrl = String.format( "%s/%s", mWebsiteUrl, mPubnubConfigurationEndpoint );
					final String pubnubConfig = HttpRequestSender.getInstance().sendGetRequestForString( pubnubConfigUrl );
					configuration = GsonHelper.customGson.fromJson( pubnubConfig, PubnubConfiguration.class );
				}
				catch( Exception e )
				{
					mLastError = e;
				}

				return configuration;
			}
		}.execute().get();

		// An exception from the fetch is rethrown here; if there was none, the parsed result is
		// returned as it is.
		if( configuration == null && mLastError != null )
			throw mLastError;

		return configuration;
	}

	private static class PubnubConfiguration
	{
		public String PublishKey;
		public String SubscribeKey;
	}
}
