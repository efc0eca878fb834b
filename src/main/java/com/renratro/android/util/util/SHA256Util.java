/*
 * Computes SHA-256 digests of byte arrays or streams, either as raw 32-byte arrays or as strings
 * built by NiceString.varByte with the HexPrinter printer, and generates Base64 salts. The stream
 * overloads read until a read returns 0 or -1, leave the stream open, and can take a
 * caller-supplied buffer.
 */
package com.renratro.android.util.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SHA256Util
{
	public static final String ALGORITHM = "SHA-256";
	
	public static byte[] generateSHA256Hash(byte[] data)
	{
		MessageDigest md;

		try
		{
			md = MessageDigest.getInstance(ALGORITHM);

			byte[] hash = md.digest(data);
			return hash;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
		} 
	}

	public static String generateSHA256HashString(byte[] data)
	{
		byte[] hash = generateSHA256Hash(data);
		return NiceString.varByte(hash, HexPrinter.getPrinter());
	}

	public static byte[] generateSHA256Hash(InputStream is) throws IOException
	{
		MessageDigest md;

		try
		{
			md = MessageDigest.getInstance(ALGORITHM);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
		} 
			
		byte[] chunk = new byte[4096];
		int nRead;
		do
		{
			nRead = is.read(chunk);
			if (nRead > 0) {
				md.update(chunk, 0, nRead);
			}
		} 
		while (nRead > 0);

		byte[] hash = md.digest();
		return hash;
	}

	/**
	 * The chunk's length sets the size of each read and lets callers reuse one buffer; an empty
	 * array makes the first read return 0, so the digest covers no input.
	 */
	public static byte[] generateSHA256Hash(InputStream is, byte[] chunk) throws IOException
	{
		MessageDigest md;

		try
		{
			md = MessageDigest.getInstance(ALGORITHM);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
		} 
			
		int nRead;
		do
		{
			nRead = is.read(chunk);
			if (nRead > 0) {
				md.update(chunk, 0, nRead);
			}
		} 
		while (nRead > 0);

		byte[] hash = md.digest();
		return hash;
	}
	
	public static String generateSHA256HashString(InputStream is) throws IOException
	{
		byte[] hash = generateSHA256Hash(is);
		return NiceString.varByte(hash, HexPrinter.getPrinter());
	}

	public static String generateSHA256HashString(InputStream is, byte[] chunk) throws IOException
	{
		byte[] hash = generateSHA256Hash(is, chunk);
		return NiceString.varByte(hash, HexPrinter.getPrinter());
	}

	/**
	 * Fills 12 bytes from a SHA1PRNG SecureRandom and returns them encoded by Base64Util.encode.
	 */
	public static String generateRandomSalt() {
		byte[] salt = new byte[12];
		
		SecureRandom instance;
		try {
			instance = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Couldn't getInstance of SHA1PRNG");
		}
		
		instance.nextBytes(salt);
		
		return Base64Util.encode(salt);
	}
}
