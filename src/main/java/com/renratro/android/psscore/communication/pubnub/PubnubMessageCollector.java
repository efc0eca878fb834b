/*
 * Stores incoming fragments by message id and part number until every part of a message is
 * present, then has the packager rebuild the object. The bus calls collect, then hasFullMessage,
 * then extractMessage, which removes the parts stored for that id.
 */
package com.renratro.android.psscore.communication.pubnub;

import com.renratro.psscore.communication.IMessagePackager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PubnubMessageCollector implements IPubnubMessageCollector {

	ConcurrentHashMap<String, ConcurrentHashMap<Integer, SplittedPubnubMessage>> mAllReceivedMessages 
		= new ConcurrentHashMap<String, ConcurrentHashMap<Integer,SplittedPubnubMessage>>();
	
	/**
	 * Replaced by the constructor argument.
	 */
	IMessagePackager<List<SplittedPubnubMessage>> mPackager = new PubnubMessagePackager();
	
	public PubnubMessageCollector(IMessagePackager<List<SplittedPubnubMessage>> aPackager) {		
		
		mPackager = aPackager;
	}
	
	public void collect(SplittedPubnubMessage aMessage) {
		
		String aKey = aMessage.Id;
		
		// Parts numbered outside 1..TotalMessages are dropped; with TotalMessages 3, parts
		// numbered 0 or 4 are ignored.
		if (aMessage.MessageNumber < 1 || aMessage.MessageNumber > aMessage.TotalMessages) {
			return;
		}
		
		// putIfAbsent followed by get keeps one part map per id when parts of the same message
		// arrive on several threads; a repeated part number replaces the earlier part.
		mAllReceivedMessages.putIfAbsent(aKey, new ConcurrentHashMap<Integer, SplittedPubnubMessage>());
		ConcurrentHashMap<Integer, SplittedPubnubMessage> messageParts = mAllReceivedMessages.get(aKey);
		messageParts.put(aMessage.MessageNumber, aMessage);
	}
	
	
	public boolean hasFullMessage(String aMessageId) {
		boolean ret = false;
		if (mAllReceivedMessages.containsKey(aMessageId)) {
			
			Map<Integer, SplittedPubnubMessage> messageParts = mAllReceivedMessages.get(aMessageId);
			SplittedPubnubMessage message = messageParts.values().iterator().next();
			// Takes TotalMessages from any stored part; for example, 3 distinct parts whose
			// TotalMessages is 3 make this true.
			ret = (message != null && message.TotalMessages == messageParts.values().size());
		}
		return ret;

	}
	
	
	public <T> T extractMessage(String aMessageId, Class<T> typeOf) throws Exception
	{
		T ret = null; 
		
		if (hasFullMessage(aMessageId)) {
			List<SplittedPubnubMessage> allMessageParts = new ArrayList<SplittedPubnubMessage>(mAllReceivedMessages.remove(aMessageId).values());
			ret = mPackager.unpack(allMessageParts, typeOf);
		} else {
			throw new Exception("extractMessage has been called before all parts were arrived.");
		}
		return ret;
	}
}
