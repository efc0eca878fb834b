/*
 * Factory contract for an IMessageBus; creation may throw any exception.
 */
package com.renratro.android.psscore.communication.pubnub;

import com.renratro.psscore.communication.IMessageBus;

public interface IMessageBusCreator {
	IMessageBus create() throws Exception;
}
