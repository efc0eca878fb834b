package com.renratro.psscore.DataCollection;

import java.util.ArrayList;

/*
 * Interface that defines methods to retrieve shared data
 */
public interface IDataCollector {
	/**
	 * Each returned entity carries its own listener URL path.
	 */
	public ArrayList<SharedEntity> collect();
}
