package com.renratro.psscore.communication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.UUID;

/**
 * The message as listed in service
 */
public class ChannelMessageRaw {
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
    public JsonElement Message;

    /**
    * Create new ChannelMessageRaw instance with the data provided.
    * @param aChannelName Name of channel to be used with message
    * @param aMessage Message to be serialized to JSON as is
    * @return new instance with data provided
    */
    public static ChannelMessageRaw Create(String aChannelName, Object aMessage) {
        ChannelMessageRaw inst = new ChannelMessageRaw();
        inst.ChannelName = aChannelName;
        // Each Create draws a new random UUID, so two calls with identical content still get
        // distinct ids.
        inst.MessageId = UUID.randomUUID().toString();
        // A null aMessage becomes JsonNull rather than a Java null.
        inst.Message = new Gson().toJsonTree(aMessage);
        return inst;
    }
}
