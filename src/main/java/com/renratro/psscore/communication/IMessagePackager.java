package com.renratro.psscore.communication;

/***
 * Helper interface to pack/unpack message objects to handle internal messages between components
 * @param <TFormat> format of a packed message
 */
public interface IMessagePackager<TFormat> {
	/**
	 * Pack an outgoing message to format ready for distribution.
	 * @param aMessage message to pack
	 * @param aTag tag of the message
	 * @return packed message
	 */
	public TFormat pack(Object aMessage, String aTag);
	
	/**
	 * UnPacks the message, given the expected type.
	 * @param aPacked package as handled by this spesific package handler
	 * @param aType type of message inside the package
	 * @return Unpacked message as requested object, ready as is use
	 */
	public <T> T unpack(TFormat aPacked, Class<T> aType);
}
