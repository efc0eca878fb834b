package com.renratro.psscore.analytics;

/**
 * interface that defines method required to create an event entity
 */
public interface IAnalyticsEventEntityCreator {
	/**
	 * Creates an event entity from the settings of the supplied analytics
	 * context, including the settings of the contexts it is linked to.
	 * 
	 * @param aEventName
	 *            the name of event
	 * @param aSettings
	 *            the context to take the settings from
	 * @return the created event entity
	 */
	AnalyticsEventEntity createEntity(final String aEventName,
			final AnalyticsContext aSettings);
}
