/*
 * A textual report for application-not-responding data; its listener path is the fixed string
 * android-anr.
 */
package com.renratro.android.pss.datacollection.collectors.crashes;

import com.renratro.android.psscore.datacollection.AndroidTextualReport;

public class AndroidApplicationNotRespondingReport extends AndroidTextualReport 
{
	private static final long serialVersionUID = -1556135899520695120L;
	
	@Override
	public String getListenerUrlPath()
	{
		return "android-anr";
	}
}
