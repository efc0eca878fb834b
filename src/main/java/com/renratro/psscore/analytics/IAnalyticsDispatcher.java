package com.renratro.psscore.analytics;

import com.renratro.psscore.utils.Extra;

import java.util.Map;

/**
 * Provide a dispatcher as the publicly available resource toward analytics
 * subsystem
 */
public interface IAnalyticsDispatcher {
	/**
	 * Creates a scoped dispatcher to use in a specific part of code
	 * 
	 * @param aScope
	 *            scope
	 * @return a scoped dispatcher
	 */
	IAnalyticsDispatcher createScopedDispatcher(String aScope);

	/**
	 * Creates a scoped dispatcher to use in a specific part of code
	 * 
	 * @param aScope
	 *            scope
	 * @param aType
	 *            type
	 * @return a scoped dispatcher
	 */
	IAnalyticsDispatcher createScopedDispatcher(String aScope, String aType);

	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings
	 * 
	 * @param aEventName
	 *            the event name
	 * @param aExtraData
	 *            extra data to be sent with event
	 */
	void dispatch(String aEventName, Extra... aExtraData);
	
	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings
	 * 
	 * @param aEventName
	 *            the event name
	 */
	void dispatch(String aEventName);

	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings
	 * 
	 * @param aEventName
	 *            the event name
	 * @param aExtraData
	 *            extra data to be sent with event
	 */
	void dispatch(String aEventName, Map<String, Object> aExtraData);

	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings linked with temporary settings
	 * 
	 * @param aEventName
	 *            the event name
	 * @param aTempSettings
	 *            the temporary settings used linked with ones defined for the
	 *            dispatcher
	 */
	void dispatch(String aEventName, AnalyticsContext aTempSettings);

	/**
	 * Put extra field to dispatcher's settings
	 * 
	 * @param aName
	 *            name of the extra data
	 * @param aValue
	 *            value of the extra data
	 */
	void putExtraField(String aName, Object aValue);

	/**
	 * Returns the dispatcher's settings
	 * 
	 * @return settings
	 */
	AnalyticsContext getSettings();
}
