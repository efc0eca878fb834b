package com.renratro.psscore.communication;

import com.renratro.psscore.utils.ICallbackRegister;

/**
 * Dedicated channel allows a public side of a channel exported using publish/subscriber methodology if a request/response.
 * This exposed a task centric methodology of a private channel with web- request/response.
 * Each dedicated channel is an open session over the shared message bus.
 */
public interface IDedicatedChannel {

	/**
	 * Closing the channel closes the session over the shared message bus. i.e. - subcribe: unsubscribe
	 */
	void close();

	/**
	 * Send an event without data to the other endpoint.
	 * @param aEventName name of method to call on the other endpoint.
	 */
	void send(String aEventName);
	
	/**
	 * Send data on channel to the other endpoint.
	 * @param aEventName name of method to call on the other endpoint.
	 * @param aData data to be sent.
	 */
	void send(String aEventName, Object aData);
	
	/**
	 * Send data on channel to the other endpoint, using the name of its type as event name.
	 * @param aData data to be sent
	 * @param typeOf type of aData
	 */
	<T> void send(T aData, Class<T> typeOf);

	/**
	 * Subscribe type-less callback for events from the other side of the channel.
	 * @param aEventName method name this callback reacts to.
	 */
	ICallbackRegister<Void> on(String aEventName);

	/**
	 * Subscribe a callback for method from the other side of dedicated channel
	 * @param aEventName name of callback theis callback reacts to
	 * @param typeOf class of single parameter of the event parameter
	 * @return a callback register to which new callbacks will e added for this event
	 */
	<T> ICallbackRegister<T> on(String aEventName, Class<T> typeOf);
}
