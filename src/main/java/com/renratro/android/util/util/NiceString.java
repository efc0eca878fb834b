/*
 * Turns bytes into text by passing each byte to a NiceBytePrinter and concatenating the results;
 * wider integers are split most significant byte first.
 */
package com.renratro.android.util.util;

public final class NiceString
{
	static public String varByte(byte[] bytes, int start, int len, NiceBytePrinter printer)
	{
		StringBuilder retStr = new StringBuilder();
		for(int i = 0; i < len; i++)
		{
			retStr.append(printer.getString(bytes[start + i]));
		}
		return retStr.toString();
	}

	static public String varByte(byte[] bytes, NiceBytePrinter printer)
	{
		return varByte(bytes, 0, bytes.length, printer);
	}

	/**
	 * For example, 0x0102030405060708 splits into fourByte(0x01020304) and fourByte(0x05060708),
	 * printing bytes 01 through 08 in order.
	 */
	static public String eightByte(long value, NiceBytePrinter printer)
	{
		return fourByte((int)((value & 0xFFFFFFFF00000000L) >>> 32), printer) + 
		fourByte((int)(value & 0x00000000FFFFFFFFL), printer);
	}

	static public String fourByte(int value, NiceBytePrinter printer)
	{
		return twoByte((short)((value & 0xFFFF0000) >>> 16), printer) + 
		twoByte((short)(value & 0x0000FFFF), printer);
	}

	static public String twoByte(short value, NiceBytePrinter printer)
	{
		// The mask drops the sign-extended high bits of a negative short, so 0xABCD gives 0xAB,
		// then 0xCD.
		return oneByte((byte)((value & 0x00FF00) >>> 8), printer) + 
		oneByte((byte)(value & 0x0000FF), printer);
	}


	static public String oneByte(byte value, NiceBytePrinter printer)
	{
		return printer.getString(value);
	}

}
