package com.renratro.psscore.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class AnalyticsContext implements IAnalyticsEventEntityCreator {
	public static interface IAnalyticsFilter {
		public void filter(AnalyticsEventEntity aEvent);
	}

	/* base settings */
	protected AnalyticsContext mBaseSettings;

	/* scope */
	protected String mScope;

	/* type */
	protected String mType;

	/* extra data */
	public final Map<String, Object> ExtraData;

	/* filters */
	public final Map<String, IAnalyticsFilter> Filters;

	public AnalyticsContext(final String aScope, final String aType) {
		// ConcurrentHashMap rejects null keys and values, so putting null into ExtraData throws.
		this.ExtraData = new ConcurrentHashMap<String, Object>();
		this.Filters = new ConcurrentHashMap<String, IAnalyticsFilter>();
		this.mScope = aScope;
		this.mType = aType;
	}

	/**
	 * Scope and type stay null, so this context adds only ExtraData and filters when linked.
	 */
	AnalyticsContext() {
		this.ExtraData = new ConcurrentHashMap<String, Object>();
		this.Filters = new ConcurrentHashMap<String, IAnalyticsFilter>();		
	}

	/**
	 * Used to link to another context to compose
	 * 
	 * @param aSettings
	 *            linked context
	 * @throws Exception
	 *             if the context is already linked
	 */
	void linkTo(final AnalyticsContext aSettings)
			throws Exception {
		// A context links only once. A second call throws, so a chain cannot be rewired.
		if (this.mBaseSettings == null)
			this.mBaseSettings = aSettings;
		else
			throw new Exception(
					"AnalyticsContext instance is already linked to another instance");
	}

	/**
	 * The base is applied first, so scopes join root to leaf. Root "app" with child "sync" gives
	 * "app_sync". The nearer context's Type and ExtraData entries overwrite the base's.
	 */
	private void copySettingsToEntity(
			final AnalyticsEventEntity aTarget, final AnalyticsContext aSettings) {
		if(aSettings.mBaseSettings != null) {
			this.copySettingsToEntity(aTarget, aSettings.mBaseSettings);
		}

		// Blank scopes are skipped, so no empty segment or doubled "_" appears.
		if (StringUtils.isNotBlank(aSettings.mScope)) {
			if(aTarget.Scope == null) {
				aTarget.Scope = "";
			}
			if(aTarget.Scope.length() > 0)
				aTarget.Scope += "_";

			aTarget.Scope += aSettings.mScope;
		}
		
		if (StringUtils.isNotBlank(aSettings.mType))
			aTarget.Type = aSettings.mType;

		aTarget.ExtraData.putAll(aSettings.ExtraData);
	}

	/**
	 * Base filters run before this context's own filters.
	 */
	private void runFilters(final AnalyticsEventEntity aTarget,
			final AnalyticsContext aSettings) {

		if (aSettings.mBaseSettings != null) {
			this.runFilters(aTarget, aSettings.mBaseSettings);
		}

		for (final Map.Entry<String, IAnalyticsFilter> filterForEntry : aSettings.Filters
				.entrySet())
			filterForEntry.getValue().filter(aTarget);
	}

	/**
	 * Creates an event entity from the settings of the analytics context
	 * 
	 * @param aEventName
	 *            the name of event
	 * @return the created event entity
	 */
	@Override
	public AnalyticsEventEntity createEntity(final String aEventName,
			final AnalyticsContext aSettings) {
		final AnalyticsEventEntity entity = new AnalyticsEventEntity();
		entity.Name = aEventName;

		this.copySettingsToEntity(entity, aSettings);
		// Filters run after all settings are copied, so they see the final ExtraData and Type.
		this.runFilters(entity, aSettings);
		return entity;
	}

	/**
	 * Creates an event entity from the settings of the analytics context
	 * 
	 * @param aEventName
	 *            the name of event
	 * @return the created event entity
	 */
	public AnalyticsEventEntity createEventEntity(final String aEventName) {
		return this.createEntity(aEventName, this);
	}
}
