package com.renratro.psscore.communication;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The message as handled by service, received from the message bus.
 * @param <T> message raw content as object mapped from Json.
 */
public class ChannelMessage<T> implements Serializable {

	/**
	 * Keep this value fixed; changing it makes previously serialized ChannelMessage instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 5019503080189950295L;

	/**
    * Initializing new ChannelMessage without any data. Use From to create instances.
    */
    private ChannelMessage() {
    }

    /**
    * Message id, for logging and debugging purposes
    */
    public String MessageId;

    /**
    * Name of channel this message was received on
    */
    public String ChannelName;
    /**
    * The message as handled by service, received from the message bus
    */
    public T Message;

    /**
    * Convert raw message to message of known type.
    * @param aRawMessage raw message as received from message bus
    * @param aClass argument class describes the type this message should be strongly mapped to.
    * @return the message of type requested
    */
    public static <T> ChannelMessage<T> From(ChannelMessageRaw aRawMessage, Class<T> aClass) {
        // Fields are filled only here, so an instance can only come from a raw message.
        ChannelMessage<T> inst = new ChannelMessage<T>();
        inst.ChannelName = aRawMessage.ChannelName;
        inst.MessageId = aRawMessage.MessageId;
        // A fresh Gson per call. JSON fields with no match in aClass are ignored, and missing ones
        // keep Java defaults. A null raw Message gives a null typed Message, not an exception.
        inst.Message = new Gson().fromJson(aRawMessage.Message, aClass);  
        return inst;
    }
}
