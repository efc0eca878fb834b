/*
 * Regular expressions whose group 1 captures digits, a space and a unit ending in B, such as "12
 * MB"; only the first ignores case.
 */
package com.renratro.android.util.constants;

public class SyncStorageExceedRegularEx {
	public static final String bytesAlreadyOnServerRegex ="(?i)you\\salready\\shave\\s([0-9]+\\s.?B)";
	public static final String imageBytesAttemptedOnServerRegex = "([1-9][0-9]*\\s.?B)\\sof\\snew\\simage\\sdata";
	public static final String videoBytesAttemptedOnServerRegex = "([1-9][0-9]*\\s.?B)\\sof\\snew\\svideo\\sdata";
}
