package com.renratro.psscore.communication;

import com.renratro.psscore.utils.GenericRunnable;
import com.renratro.psscore.utils.ICallbackRegister;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * All events of one dedicated channel travel on a single bus channel as MethodInvocationMessage.
 * Receivers tell events apart by MethodName and skip messages stamped with their own client id.
 */
public class DedicatedChannel implements IDedicatedChannel {

	/**
     *  Message bus witch this dedicated channel is open on.
     */
    private IMessageBus mBus;

    /**
     * Name of channel this dedicated is exported on.
     */
    private String mChannel;

    /**
     * List of internal proxy collectors used with each subscription.
     */
    List<ProxyCollector<?>> mCollectors = new ArrayList<ProxyCollector<?>>();

    /**
     * Create new dedicated channel for the message bus instance and the channel name provided.
     * Not for direct use. @see Open method.
     * @param aBus message bus instance
     * @param aChannel name of channel
     */
    private DedicatedChannel(IMessageBus aBus, String aChannel) {
        mBus = aBus;
        mChannel = aChannel;
    }

    /**
     * Create new dedicated channel for the message bus instance and the channel name provided.
     * @param aBus message bus instance
     * @param aChannel name of channel
     * return new dedicated channel.
     */
    public static DedicatedChannel Open(IMessageBus aBus, String aChannel) {
        return new DedicatedChannel(aBus, aChannel);
    }

    /**
     * Subscirbe to event from other side of dedicated channel.
     * @param aEventName Name of event (name of method that will be invoked from other side to publish the event)
     * @param typeOf Class of argument to be used with the event.
     * @return Callback provider for callbacks on this event. see ICallbackRegister<T> for details.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> ICallbackRegister<T> on(String aEventName, Class<T> typeOf) {
        try
        {
            // Every on() call makes its own subscription to the same bus channel, so N registered
            // events mean N subscriptions receiving every message.
            ICallbackRegister<ChannelMessage<MethodInvocationMessage>> messageBusColletor = mBus.subscribe(mChannel, MethodInvocationMessage.class);
            ProxyCollector<T> proxy = new ProxyCollector<T>(aEventName, messageBusColletor, typeOf);
            mCollectors.add(proxy);
            return proxy;
        }
        catch (Exception ex) {
            throw new IllegalStateException("could not subscribe to channel " + mChannel, ex);
        }
    }

   /**
    * Subscirbe to event from other side of dedicated channel.
    * @param aEventName Name of event (name of method that will be invoked from other side to publish the event)
    * @return Callback provider for callbacks on this event. see ICallbackRegister for details.
    */
    @Override
	public ICallbackRegister<Void> on(String aEventName) {
        // Callbacks registered here receive null when the sender passed no data.
        return on(aEventName, Void.class);
    }

    /**
    * Close dedicated channel. de-register from channel and subscriptions.
    */
    @Override
    public void close() {
        // The bus subscription is dropped first, then each proxy's callbacks. mCollectors itself
        // is not emptied, so proxies stay referenced after close.
        mBus.unsubscribe(mChannel);
        for (ProxyCollector<?> proxy : mCollectors) {
            proxy.clear();
        }
    }

    /**
    * Internal implementation of ICallbackRegister to fit the generic GenericRunnable - from message bus callback episode.
    * Once the event is published, a new episode for each generic callback of this event is initiated.
    * @param <T> parameter for this event's generic callback.
    */
    public class ProxyCollector<T> implements ICallbackRegister<T> {

        /**
         * Non-static inner class: callbacks read mBus of the owning channel to get the local
         * client id.
         */
        private ProxyCollector(String aEventName, ICallbackRegister<ChannelMessage<MethodInvocationMessage>> innerCollector, Class<T> aMessageArgumentType) {
            mInnerCollector = innerCollector;
            mEventName = aEventName;
            mMessageArgumentType = aMessageArgumentType;
        }

        /**
        * Inner collector of MethodInvocationMessage out of raw channel messages on the message bus.
        */
        private ICallbackRegister<ChannelMessage<MethodInvocationMessage>> mInnerCollector;

        /**
        * Name of listened event for all generic callbacks of this collector.
        */
        private String mEventName;

        /**
        * Class of argument of a single parameter used by meethods of this collector.
        */
        private Class<T> mMessageArgumentType;

        /**
        * Adding a callback for this proxy collector.
        * Each callback gets raised only on the event of this collector only.
        * Each event startas new episode of callbacks, this is not an event pipeline
        */
        @Override
        public ICallbackRegister<T> addCallback(final GenericRunnable<T> runnable) {
            // Each added runnable gets its own wrapper on the inner collector and filters every
            // bus message on its own.
            mInnerCollector.addCallback(new GenericRunnable<ChannelMessage<MethodInvocationMessage>>() {
                @Override
                public void run(ChannelMessage<MethodInvocationMessage> aMessage) {
                    // Messages this client published are skipped, so send() never triggers this
                    // side's own on() callbacks. Only an exact, case-sensitive method name match
                    // passes.
                    if (!aMessage.Message.ConnectionId.equals(mBus.getClientId()) && aMessage.Message.MethodName.equals(mEventName)) {

                        T result = null;
                        // No argument means the callback runs with null.
                        if (aMessage.Message.MethodArgument != null) {
                            try {
                                // If the argument does not map to mMessageArgumentType, the error
                                // is printed and the callback still runs, with null.
                                result = aMessage.Message.extractArgument(mMessageArgumentType);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                        }
                        runnable.run(result);
                    }
                }
            });
            // Returns this so several callbacks can be chained.
            return this;
        }

        /**
         * Clear all past episodes of callbacks.
         */
        @Override
        public void clear() {
            // Clears the inner collector created for this proxy's own subscription.
            mInnerCollector.clear();
        }
    }

    /**
    * Send publish call to other side of dedicated channel.
    * @param aEventName Name of event (name of method)
    * @param aData data to be used with the call
    */
    @Override
    public void send(String aEventName, Object aData) {

        MethodInvocationMessage message = new MethodInvocationMessage();
        // Stamped with this client's id so the same client's proxies ignore the echo.
        message.ConnectionId = mBus.getClientId();
        message.MethodName = aEventName;
        // Null data leaves MethodArgument null, and receivers then pass null to their callbacks.
        if (aData != null)
        	message.MethodArgument = new Gson().toJsonTree(aData);
        mBus.publish(mChannel, message, new GenericRunnable<IMessageBus.PublishMessageResult>(){

		@Override
		public void run(IMessageBus.PublishMessageResult aMessage) {
			if (aMessage.IsError) {
			}
		}
        	
        });
    }

    /**
    * Send publish call to other side of dedicated channel.
    * @param aEventName Name of event (name of method)
    */
    @Override
    public void send(String aEventName) {
        send(aEventName, (Object) null);
    }

    /**
    * Send publish call to other side of dedicated channel, using the type name as event name.
    * @param aData data to be used with the call
    */
    @Override
    public <T> void send(T aData, Class<T> typeOf) {
        // getName() gives the fully qualified name, e.g. String.class sends "java.lang.String".
        // The receiver must call on() with that same string.
        send(typeOf.getName(), aData);
    }
}
