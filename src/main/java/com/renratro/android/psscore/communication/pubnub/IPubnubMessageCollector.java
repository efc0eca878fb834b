package com.renratro.android.psscore.communication.pubnub;

/**
 * Gathers the fragments of split messages and gives each message back once all its parts are in.
 */
public interface IPubnubMessageCollector {

	void collect(SplittedPubnubMessage aMessage);

	boolean hasFullMessage(String aMessageId);

	<T> T extractMessage(String aMessageId, Class<T> typeOf) throws Exception;
}
