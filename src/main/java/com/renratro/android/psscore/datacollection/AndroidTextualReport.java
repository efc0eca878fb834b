/*
 * Abstract shared entity whose reports carry free text in Data and a time zone offset.
 */
package com.renratro.android.psscore.datacollection;

import com.renratro.psscore.DataCollection.SharedEntity;

public abstract class AndroidTextualReport extends SharedEntity {

	private static final long serialVersionUID = -6009602518034889990L;
	public String Data;
	public int TimeZoneOffset;

}
