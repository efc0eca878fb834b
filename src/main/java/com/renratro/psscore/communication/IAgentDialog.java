package com.renratro.psscore.communication;

import java.io.Closeable;

/**
 * Helper interface for a dialog over the message bus.
 */
public interface IAgentDialog extends Closeable {
	
	/**
	 * Register for remote calls from other side of the message bus
	 */
	void RegisterForActions();
	
	/**
	 * Adopt a channel exported on allready open and connected message bus.
	 * @param bus message bus instance
	 * @param channel name of channel to be adopted
	 */
	void InitChannel(IMessageBus bus, String channel);
}
