/*
 * Turns an object into numbered fragments of its Gson JSON text, each at most 300 characters long,
 * and turns a list of such fragments back into an object.
 */
package com.renratro.android.psscore.communication.pubnub;

import com.renratro.psscore.communication.IMessagePackager;
import com.google.gson.Gson;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IntegerRange;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class PubnubMessagePackager implements IMessagePackager<List<SplittedPubnubMessage>> {

	@Override
	public List<SplittedPubnubMessage> pack(Object aMessage, final String aMessageId) {
		
		Gson gson = new Gson();
		final String messageData = gson.toJson(aMessage);
		
		final int fragmentSize = 300;
		// Example: 650 characters give ceil(650/300) = 3 fragments covering 0-300, 300-600 and
		// 600-650, numbered 1 to 3.
		final int fragmentCount = (int)Math.ceil((double)messageData.length() / fragmentSize);
		Iterable<SplittedPubnubMessage> fragments = IterableExtensions.map( new IntegerRange(0, fragmentCount - 1), 
			new Functions.Function1<Integer, SplittedPubnubMessage>() {
			@Override
			public SplittedPubnubMessage apply(final Integer i) {
				// Math.min cuts the last fragment off at the end of the string.
				String fragment = messageData.substring(i*fragmentSize, Math.min(messageData.length(), (i+1) * fragmentSize));
				// Each fragment carries the shared id and the total count, so the receiver can
				// tell when it has every part.
				SplittedPubnubMessage fragmentMessage = new SplittedPubnubMessage(aMessageId, fragmentCount, i + 1, fragment);
				return fragmentMessage;
			}
		});
		
		return IterableExtensions.<SplittedPubnubMessage>toList(fragments);
	}

	@Override
	public <T> T unpack(List<SplittedPubnubMessage> aFragments, Class<T> typeOf) {
		
		Gson deserializer = new Gson();
		// Sorting by MessageNumber restores the original order, since parts may arrive and be
		// stored in any order.
		List<SplittedPubnubMessage> mySortedFragmentsList = IterableExtensions.sortBy(aFragments, new Functions.Function1<SplittedPubnubMessage, Integer>() {
			public Integer apply(SplittedPubnubMessage message) { return message.MessageNumber; }
		});
		
		List<String> unmappedMessage = ListExtensions.map(mySortedFragmentsList, new Functions.Function1<SplittedPubnubMessage, String>() {
			public String apply(SplittedPubnubMessage message) { return message.Data; }
		});
		
		// Joins the Data strings in order back into the full JSON text, which is then parsed as
		// typeOf.
		String unmappedString = IterableExtensions.reduce(unmappedMessage, new Functions.Function2<String, String, String>() {
		    public String apply(String frags, String frag) { return frags + frag; }
		});
		
		return deserializer.fromJson(unmappedString, typeOf);
		
	}

}
