/*
 * Builds random passwords from 62 letters and digits using a fresh SecureRandom on each call.
 */
package com.renratro.android.util.util;

import java.security.SecureRandom;

public class SecureLockUtil 
{
	static private String passwordChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	
	public static String generateRandomSecurePassword()
	{
		SecureRandom generator = new SecureRandom();
		// nextInt(30) yields 0 to 29, so lengths run from 30 to 59 characters.
		int stringLength = generator.nextInt(30) + 30;
		String randomString = "";
		int charLength = passwordChars.length();
        
        for (int i = 0; i < stringLength; i++)
        	randomString += passwordChars.charAt(generator.nextInt(charLength));           
		return randomString;
	}	
}
