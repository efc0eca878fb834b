package com.renratro.android.util.util;

public class ReportingClientTransactionIDUtil {

	private static ReportingClientTransactionIDUtil actionInstance = null;
	private static String clientTransactionID = null;
	
	private ReportingClientTransactionIDUtil() {
		super();
	}
	
	/**
	 * The id reads "nil" until saveClientId is called.
	 */
	public static ReportingClientTransactionIDUtil getInstance() {
		if (actionInstance == null){
			actionInstance = new ReportingClientTransactionIDUtil();
			clientTransactionID = "nil";
		}
		return actionInstance;
	}
	
	public void saveClientId() {
		// The id is "+" followed by the current epoch milliseconds, and each call replaces the
		// shared value.
		clientTransactionID = "+" + String.valueOf(System.currentTimeMillis());
	}
	
	public String getClientId() {
		return clientTransactionID;
	}

}
