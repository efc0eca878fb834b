package com.renratro.psscore.communication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * An hybrid correlation method, for dedicated channel calls.
 */
public class MethodInvocationMessage implements Serializable {

	/**
	 * Keep this value fixed; changing it breaks deserialization of previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = -54891831046022232L;

	/**
    * Unique id of client who originally sent
    */
    public String ConnectionId;
    /**
    * Name of method to invoke
    */
    public String MethodName;
    /**
    * Argument value to pass to method. Should deserialize to method's argument type.
    */
    public JsonElement MethodArgument;
    
    /***
     * Deserialize the argument to its target type.
     * @param typeOf target type of the argument
     * @return the deserialized argument
     * @throws Exception when parsing argument fails.
     */
    public <T> T extractArgument(Class<T> typeOf) throws Exception {
    	// A null or JsonNull argument yields null. JSON that does not fit typeOf makes Gson throw
    	// an unchecked JsonSyntaxException.
    	return new Gson().fromJson(MethodArgument, typeOf);
    }
}
