package com.renratro.psscore.analytics;

import com.renratro.psscore.utils.Extra;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Provide a dispatcher as the publicly available resource toward analytics
 * subsystem
 */
public final class AnalyticsDispatcher implements IAnalyticsDispatcher {
	/* accessor to dispatcher settings */
	private AnalyticsContext mSettings;

	/* designated writer */
	private IAnalyticsWriter mWriter;

	/**
	 * Instantiate a new analytics dispatcher
	 * 
	 * @param aSettings
	 *            default settings
	 */
	public AnalyticsDispatcher(final AnalyticsContext aSettings,
			final IAnalyticsWriter aWriter) {
		this.mSettings = aSettings;
		this.mWriter = aWriter;
	}

	/**
	 * Creates a scoped dispatcher to use in a specific part of code
	 * 
	 * @param aScope
	 *            scope
	 * @return a scoped dispatcher
	 */
	@Override
	public IAnalyticsDispatcher createScopedDispatcher(final String aScope) {
		// Uses this dispatcher's own type, not a type inherited from its bases.
		return this.createScopedDispatcher(aScope, mSettings.mType);
	}

	/**
	 * Creates a scoped dispatcher to use in a specific part of code
	 * 
	 * @param aScope
	 *            scope
	 * @param aType
	 *            type
	 * @return a scoped dispatcher
	 */
	@Override
	public AnalyticsDispatcher createScopedDispatcher(String aScope,
			String aType) {
		// A fresh context cannot already be linked, so linkTo cannot throw here. The scoped
		// dispatcher shares this writer and links to these settings by reference.
		final AnalyticsContext settings = new AnalyticsContext(aScope, aType);
		try {
			settings.linkTo(this.mSettings);
		} catch (final Exception ignored){}

		return new AnalyticsDispatcher(settings, mWriter);
	}

	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings
	 * 
	 * @param aEventName
	 *            the event name
	 * @param aExtraData
	 *            extra data to be sent with event
	 */
	@Override
	public void dispatch(final String aEventName, final Extra... aExtraData) {
		final HashMap<String, Object> extraData = new HashMap<String, Object>();
		for(final Extra item : aExtraData) {
			// Null values become "" because the context map rejects nulls. For duplicate keys, the
			// last one wins.
			extraData.put(item.left, item.right != null ? item.right : "");
		}
		this.dispatch(aEventName, extraData);
	}

	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings
	 * 
	 * @param aEventName
	 *            the event name
	 */
	@Override
	public void dispatch(final String aEventName) {
		this.dispatch(aEventName, new Hashtable<String, Object>());
	}

	/**
	 * Dispatch a new analytics event. This event will be dispatched together
	 * with default analytics context settings
	 * 
	 * @param aEventName
	 *            the event name
	 * @param aExtraData
	 *            extra data to be sent with event
	 */
	@Override
	public void dispatch(final String aEventName,
			final Map<String, Object> aExtraData) {
		// A new context each call keeps linkTo from failing. A null value in aExtraData throws on
		// putAll.
		AnalyticsContext settings = new AnalyticsContext();
		settings.ExtraData.putAll(aExtraData);
		this.dispatch(aEventName, settings);
	}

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
	@Override
	public void dispatch(String aEventName, AnalyticsContext aTempSettings) {
		AnalyticsEventEntity entity;
		if (aTempSettings != null) {
			// If the caller's context is already linked, the error is only printed. The event is
			// then built from that context's existing chain, without this dispatcher's settings.
			try {
				/* a context can only be linked once, so it must not be reused */
				aTempSettings.linkTo(this.mSettings);
			} catch (final Exception exp) {
				exp.printStackTrace();
			}

			entity = aTempSettings.createEventEntity(aEventName);
		} else {
			// With no temporary settings, only this dispatcher's chain is used.
			entity = this.mSettings.createEventEntity(aEventName);
		}

		// The writer runs on the caller's thread before dispatch returns.
		this.mWriter.Write(entity);
	}

	/**
	 * Put extra field to dispatcher's settings
	 * 
	 * @param aName
	 *            name of the extra data
	 * @param aValue
	 *            value of the extra data
	 */
	@Override
	public void putExtraField(final String aName, final Object aValue) {
		// Scoped dispatchers created from this one also see the value, since they link to this
		// context by reference. A null value throws.
		this.mSettings.ExtraData.put(aName, aValue);
	}

	/**
	 * Returns the dispatcher's settings
	 * 
	 * @return settings
	 */
	@Override
	public AnalyticsContext getSettings() {
		return this.mSettings;
	}
}
