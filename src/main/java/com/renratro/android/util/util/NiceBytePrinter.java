/*
 * Turns a single byte into its printable text form.
 */
package com.renratro.android.util.util;

public interface NiceBytePrinter
{
	public String getString(byte value);
}
