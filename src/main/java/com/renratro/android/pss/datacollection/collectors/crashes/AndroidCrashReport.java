/*
 * A textual report for crash data, whose listener path is the fixed string android-crash.
 */
package com.renratro.android.pss.datacollection.collectors.crashes;

import com.renratro.android.psscore.datacollection.AndroidTextualReport;

public class AndroidCrashReport extends AndroidTextualReport
{
	private static final long serialVersionUID = -9053652199820273698L;
	
	@Override
	public String getListenerUrlPath()
	{
		return "android-crash";
	}
}
