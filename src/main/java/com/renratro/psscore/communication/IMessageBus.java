package com.renratro.psscore.communication;

import com.renratro.psscore.utils.GenericRunnable;
import com.renratro.psscore.utils.ICallbackRegister;

import java.io.Closeable;

/**
 * The shared communication channel between sub components of PSSCore, and other external processes.
 */
public interface IMessageBus extends Closeable {

    /**
     * Having a class holding result of a publishing episode.
     *
     */
    public class PublishMessageResult {
        /**
         * Defaults to false, so a result built with the no-arg constructor reads as success.
         */
        public boolean IsError;
        /**
         * Null unless set, including on success.
         */
        public String ErrorDetails;

        /**
         * Leaves IsError false and ErrorDetails null.
         */
        public PublishMessageResult() {
        }

        /**
         * aErrorDetails is stored as given, so it may be null even when aIsError is true.
         */
        public PublishMessageResult(boolean aIsError, String aErrorDetails) {
            IsError = aIsError;
            ErrorDetails = aErrorDetails;
        }
    }

    /**
     * Get the Id of this channel client for the shared channel.
     * @return unique string with this instance's ClientId
     */
    String getClientId();

    /**
     * Open a connection to remote message bus service.
     */
    void connect();

    /**
     * Publish a message to the shared channel. Each client may choose to handle the message in their own way
     * @param aChannel name of the channel
     * @param aMessageContent message to publish
     * @param aCallback callback receiving the publishing result
     */
    void publish(String aChannel, Object aMessageContent, GenericRunnable<PublishMessageResult> aCallback);

    /**
     * Open a listening channel to message bus.
     * This is a subscribe-like operation.
     * @param aChannel string name for the channel
     * @param aMessageClass class for type of messages returned in callback
     * @return Callback register to this subscription to
     * @throws Exception when subscribing fails
     */
    <T> ICallbackRegister<ChannelMessage<T>> subscribe(String aChannel, Class<T> aMessageClass) throws Exception;

    /**
     * Close a listening channel, specified by name of that channel.
     * @param aChannel name of the channel
     */
    void unsubscribe(String aChannel);
}
