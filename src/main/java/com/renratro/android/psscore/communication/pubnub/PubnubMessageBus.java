/*
 * Implements a message bus over PubNub that splits outgoing objects into numbered JSON fragments
 * and rebuilds incoming ones before handing them to typed listeners. Each channel maps to a list
 * of callback collectors; those lists are changed and read on one single-thread executor, while
 * listener callbacks run on a cached thread pool. subscribe sets up the PubNub subscription once
 * per channel, publish sends the fragments and reports a result, and close unsubscribes
 * everything, stops both executors and runs the dispose actions.
 */
package com.renratro.android.psscore.communication.pubnub;

import android.os.AsyncTask;

import com.renratro.psscore.communication.ChannelMessage;
import com.renratro.psscore.communication.ChannelMessageRaw;
import com.renratro.psscore.communication.IMessageBus;
import com.renratro.psscore.utils.CallbackCollector;
import com.renratro.psscore.utils.GenericRunnable;
import com.renratro.psscore.utils.ICallbackRegister;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONException;

public class PubnubMessageBus implements IMessageBus, Closeable
{
	private static final Logger logger = LoggerFactory.getLogger(PubnubMessageBus.class); 
	
	/**
	 * Single thread that carries every add, remove and iteration of the per-channel ArrayLists,
	 * since those lists are not themselves thread-safe.
	 */
	ExecutorService mCallbackCollectorExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Runs listener callbacks so a slow listener does not hold up dispatch on the single thread.
	 */
	ExecutorService mMessagExecutor = Executors.newCachedThreadPool();
	
	private Pubnub mPubnub;
	ConcurrentHashMap<String, List<ChannelMessageCallbackCollector<?>>> channelCallbackCollectors = new ConcurrentHashMap<String, List<ChannelMessageCallbackCollector<?>>>();

	PubnubMessagePackager mPackager = new PubnubMessagePackager();
	/**
	 * Given the same packager that publish uses, so fragments are rebuilt in the format they were
	 * split in.
	 */
	PubnubMessageCollector mCollector = new PubnubMessageCollector( mPackager );
	
	/**
	 * Run in insertion order at the end of close(); the creator adds one that unregisters its
	 * connectivity receiver.
	 */
	private ArrayList<Procedures.Procedure0> mOnDisposeActions = new ArrayList<Procedures.Procedure0>();

	public PubnubMessageBus(Pubnub aPubnub) {
		mPubnub = aPubnub;
	}
	
	public void setOnDispose(Procedures.Procedure0 action){
		mOnDisposeActions.add(action);
	}

	
	/**
	 * A channel counts as subscribed once its key is in the map; unsubscribe removes the key.
	 */
	private boolean isSubscribed(String aChannel) { return channelCallbackCollectors.containsKey(aChannel); }
	
	/**
	 * Per-listener collector that remembers its channel and message type, so dispatch can convert
	 * the raw message to that type and clear() can remove this collector from its channel's list.
	 */
	public class ChannelMessageCallbackCollector<T> extends CallbackCollector<ChannelMessage<T>> {
		
		private Class<?> getMessageType() { return this.mType; }
		private String mChannel;
		private Class<?> mType;
		
		public ChannelMessageCallbackCollector(String aChannel, Class<T> typeOfMessage)
		{
			mChannel  = aChannel;
			mType = typeOfMessage;
		}
		
		/**
		 * Passes the message to the base CallbackCollector on the thread pool, so this returns
		 * before the listeners finish.
		 */
		public void run(final ChannelMessage<?> aMessage) {
			mMessagExecutor.execute(new Runnable() {
				@Override
				public void run() {
					ChannelMessageCallbackCollector.super.run(aMessage);
				}
			});
		}
		
		@Override
		public void clear()
		{
			try
			{
				// Removal runs on the collector executor and get() waits for it, so the collector
				// is gone when clear returns; any failure is ignored.
				mCallbackCollectorExecutor.submit( new Runnable() {
					
					@Override
					public void run()
					{
						List<ChannelMessageCallbackCollector<?>> collectors = channelCallbackCollectors.get( mChannel );
						if (collectors != null) { collectors.remove( ChannelMessageCallbackCollector.this ); }
					}
				} ).get();
			}
			catch( Exception e )
			{
			}
		}
	}
	
	private void subscribeToChannel(final String aChannel) throws PubnubException  {
		
		mPubnub.subscribe(aChannel , new Callback() {
			@Override
			public void successCallback(String aChannel, Object aMessage) {
				Gson gson = new Gson();
				// Each PubNub message is one fragment whose JSON keys match the
				// SplittedPubnubMessage field names.
				SplittedPubnubMessage message = gson.fromJson( aMessage.toString(), SplittedPubnubMessage.class );
				successCallback(aChannel, message);
			};
			
			@Override
			public void errorCallback(String channel, PubnubError error) {
				super.errorCallback(channel, error);
			}
			
			public void successCallback(String aChannel, final SplittedPubnubMessage aMessage) {
				
				mCollector.collect( aMessage );

				// Dispatch happens only after every part of this id has arrived; extractMessage
				// then drops the stored parts.
				if( mCollector.hasFullMessage( aMessage.Id ) )
				{
					final ChannelMessageRaw rawMessage = new ChannelMessageRaw();
					try {
						rawMessage.MessageId = aMessage.Id;
						// Parsed only as far as a JsonElement here; each collector converts it to
						// its own type below.
						rawMessage.Message = mCollector.extractMessage( aMessage.Id, JsonElement.class );
						rawMessage.ChannelName = aChannel;
					} catch (Exception ex) {
						logger.error("Error extracting message from PubNub", ex);
						return;
					}

					mCallbackCollectorExecutor.execute( new Runnable()
					{
						@Override
						public void run()
						{
							// If the channel has no list, for example after unsubscribe, the
							// message is dropped.
							List<ChannelMessageCallbackCollector<?>> list = channelCallbackCollectors.get( aChannel );
							
							if (list != null) {
								for(ChannelMessageCallbackCollector<?> callbackCollecter : list){
									// A conversion or listener failure is logged, and the loop
									// goes on to the next collector.
									try {
										ChannelMessage<?> message = ChannelMessage.From( rawMessage, callbackCollecter.getMessageType() );
										callbackCollecter.run( message );
									}
									catch( Exception e )
									{
										e.printStackTrace();

										logger.error("Error dispatching callback for type " + callbackCollecter.getMessageType().getName(), e);
									}
								}
							}
						}
					} );
				}
			}
		});

		try
		{
			mCallbackCollectorExecutor.submit( new Runnable()
			{
				@Override
				public void run()
				{
					// Runs after the PubNub subscribe and is waited on, so the channel's empty
					// list exists before subscribe() adds the first collector.
					channelCallbackCollectors.put( aChannel, new ArrayList<ChannelMessageCallbackCollector<?>>() );
				}
			} ).get();
		}
		catch( Exception e )
		{
		}
	}

	@Override
	public void publish( final String aChannel, final Object aMessage, final GenericRunnable<PublishMessageResult> aCallback )
	{
		// A fresh id ties all fragments of this message together for the receiver.
		final String id = UUID.randomUUID().toString();
		List<SplittedPubnubMessage> messages = mPackager.pack(aMessage, id);

		final int totalFragmentsCount = messages.size();
		final AtomicInteger successFragmetsCounter = new AtomicInteger(0);
		final AtomicBoolean callbackWasCalled = new AtomicBoolean( false );

		for( SplittedPubnubMessage fragment : messages )
		{
			try
			{
				final Callback callback = new Callback() {
					@Override
					public void successCallback(String channel, Object message) {
						// The result callback runs once the success count reaches the fragment
						// count; for example, 3 fragments need 3 successes.
						int currentCount = successFragmetsCounter.incrementAndGet();
						if (currentCount == totalFragmentsCount) {
							aCallback.run( new PublishMessageResult() );
						}						
					}
					
					@Override
					public void errorCallback(String channel, PubnubError error) {
						
						// Only the first failure reaches the caller.
						if (callbackWasCalled.compareAndSet(false, true)) {
							aCallback.run( new PublishMessageResult(true, error.toString()) );
						}
					}
				};
				
				mPubnub.publish(aChannel, fragment.toJSONObject() , callback);
			}
			catch( JSONException e )
			{
				if( callbackWasCalled.compareAndSet( false, true ) )
				{
					aCallback.run( new PublishMessageResult(true, e.toString()) );
				}
				// a message missing a fragment can't be put together, so the rest is not sent
				break;
			}
		}
	}

	@Override
	public void unsubscribe(final String aChannel)
	{
		// The map entry is removed first, so later messages on this channel are no longer
		// dispatched; the PubNub unsubscribe runs on an AsyncTask, off the caller's thread.
		channelCallbackCollectors.remove(aChannel);
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				mPubnub.unsubscribe(aChannel);
				return null;
			}
		}.execute();
	}
	
	@Override
	public String getClientId() {
		return mPubnub.getUUID();
	}

	
	@Override
	public void close() throws IOException {
		mPubnub.unsubscribeAll();
		mCallbackCollectorExecutor.shutdown();
		mMessagExecutor.shutdown();

		for( Procedures.Procedure0 action : mOnDisposeActions )
			action.apply();
	}

	/**
	 * Synchronized so that two callers cannot both find the channel unsubscribed and subscribe to
	 * it twice. The new collector is added on the collector executor and get() waits for it, so it
	 * is registered by the time it is returned; the caller keeps it and calls clear() to stop
	 * receiving.
	 */
	@Override
	public synchronized <T> ICallbackRegister<ChannelMessage<T>> subscribe(final String aChannel, Class<T> typeOf)
			throws Exception {

		if (!isSubscribed(aChannel)) {
			try {
				subscribeToChannel(aChannel);
			} catch (PubnubException e) {
				throw new Exception(e);
			}
		}
		final ChannelMessageCallbackCollector<T> collector = new ChannelMessageCallbackCollector<T>(aChannel, typeOf);
		
		mCallbackCollectorExecutor.submit( new Runnable()
		{	
			@Override
			public void run()
			{
				List<ChannelMessageCallbackCollector<?>> collectors = channelCallbackCollectors.get(aChannel);
				
				if (collectors != null) { collectors.add( collector ); }
			}
		} ).get();

		return collector;
	}

	@Override
	public void connect()
	{
	}
}
