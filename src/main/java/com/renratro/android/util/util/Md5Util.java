/*
 * Computes MD5 digests of files, byte arrays or streams, returning either the raw 16-byte digest
 * or a string built by NiceString.varByte with the HexPrinter printer. The File overload opens and
 * closes its own stream. The stream overloads read in 4096-byte chunks and leave closing to the
 * caller.
 */
package com.renratro.android.util.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
	public static final String ALGORITHM = "MD5";

	public static byte[] generateMd5Hash(File file) throws IOException {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			return generateMd5Hash(is);
		}
		finally {
			// Runs in finally, so the file is closed whether hashing succeeds or throws.
			IO.safeClose(is);
		}
	}

	public static String generateMd5HashString(File file) throws IOException
	{
		byte[] hash = generateMd5Hash(file);
		return NiceString.varByte(hash, HexPrinter.getPrinter());
	}

	public static byte[] generateMd5Hash(byte[] data)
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
			// MD5 is a standard algorithm, so this failure is turned into an unchecked exception
			// rather than declared.
			throw new RuntimeException("Couldn't getInstance of MD5 MessageDigest");
		} 
	}

	public static String generateMd5HashString(byte[] data)
	{
		byte[] hash = generateMd5Hash(data);
		return NiceString.varByte(hash, HexPrinter.getPrinter());
	}

	public static byte[] generateMd5Hash(InputStream is) throws IOException
	{
		MessageDigest md;

		try
		{
			md = MessageDigest.getInstance(ALGORITHM);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException("Couldn't getInstance of MD5 MessageDigest");
		} 
			
		byte[] chunk = new byte[4096];
		int nRead;
		do
		{
			// Zero-byte reads are skipped; only -1 ends the loop.
			nRead = is.read(chunk);
			if (nRead > 0) 
				md.update(chunk, 0, nRead);
		} 
		while (nRead != -1);

		byte[] hash = md.digest();
		return hash;
	}


	public static String generateMd5HashString(InputStream is) throws IOException
	{
		byte[] hash = generateMd5Hash(is);
		return NiceString.varByte(hash, HexPrinter.getPrinter());
	}

}
