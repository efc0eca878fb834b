/*
 * A lazily created singleton holding one static client transaction id. It is "nil" after the first
 * getInstance, then a plus sign followed by the current millisecond time after each saveClientId.
 */
package com.renratro.android.util.util;

public class ReportingClientTransactionIDUtil {

	private static ReportingClientTransactionIDUtil instance = null;
	private static String clientTransactionID = null;
	
	private ReportingClientTransactionIDUtil() {
		super();
	}
	
	public static ReportingClientTransactionIDUtil getInstance() {
		if (instance == null){
			instance = new ReportingClientTransactionIDUtil();
			clientTransactionID = "nil";
		}
		return instance;
	}
	
	public void saveClientId() {
		clientTransactionID = "+" + String.valueOf(System.currentTimeMillis());
	}
	
	public String getClientId() {
		return clientTransactionID;
	}

}
