/*
 * Analytics filter that fills one extra-data field with a value the subclass computes at filter
 * time.
 */
package com.renratro.psscore.analytics;

public abstract class DynamicExtraDataFilter implements
		AnalyticsContext.IAnalyticsFilter {
	private final String mField;

	public DynamicExtraDataFilter(final String aField) {
		this.mField = aField;
	}

	@Override
	public void filter(final AnalyticsEventEntity aEvent) {

		// A value already set for the field wins, and getValue runs only when the field is absent;
		// a null result adds nothing.
		if (!aEvent.ExtraData.containsKey(this.mField)) {
			final Object value = this.getValue();
			if (value != null)
				aEvent.ExtraData.put(this.mField, value);
		}
	}

	public abstract Object getValue();
}
