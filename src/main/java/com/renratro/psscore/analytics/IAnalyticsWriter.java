package com.renratro.psscore.analytics;

/**
 * interface that defines methods required to write a new event
 */
public interface IAnalyticsWriter {
	/**
	 * Writes a new event to designated storage
	 * 
	 * @param aEntity
	 */
	void Write(AnalyticsEventEntity aEntity);
}
