/*
 * One numbered fragment of a split message: the shared id, the total part count, this part's
 * 1-based number and its slice of the JSON text.
 */
package com.renratro.android.psscore.communication.pubnub;

import org.json.JSONException;
import org.json.JSONObject;

public class SplittedPubnubMessage {
	public String Id;
	public int TotalMessages;
	public int MessageNumber;
	public String Data;

	public SplittedPubnubMessage() {
		
	}
	
	public SplittedPubnubMessage(String aId, int aTotalMessages, int aMessageNumber, String aData) {
		Id = aId;
		TotalMessages = aTotalMessages;
		MessageNumber = aMessageNumber;
		Data = aData;
	}

	/**
	 * Key names equal the field names, so Gson on the receiving side maps them straight back to
	 * these fields.
	 */
	public JSONObject toJSONObject() throws JSONException {
		
		JSONObject json = new JSONObject();
		json.put("Id", Id).put("TotalMessages", TotalMessages).put("MessageNumber", MessageNumber).put("Data", Data);
		return json;
	}
	
	/**
	 * getString and getInt throw JSONException when a key is absent.
	 */
	public static SplittedPubnubMessage From(JSONObject obj) throws JSONException {
		
		SplittedPubnubMessage message = new SplittedPubnubMessage();
		message.Id = obj.getString("Id");
		message.TotalMessages = obj.getInt("TotalMessages");
		message.MessageNumber = obj.getInt("MessageNumber");
		message.Data = obj.getString("Data");
	
		return message;
	}
}
