/*
 * Analytics filter that records a subclass-supplied identity under a fixed key on each filtered
 * event.
 */
package com.renratro.psscore.analytics;

public abstract class IdentityProviderFilter implements
        AnalyticsContext.IAnalyticsFilter {
    private final String mIdentityKey;

    public IdentityProviderFilter(final String aIdentityKey) {
        this.mIdentityKey = aIdentityKey;
    }

    @Override
    public void filter(final AnalyticsEventEntity aEvent) {
        String identity = null;
        // Exceptions from getIdentity are ignored, leaving the event without this identity.
        try {
            identity = this.getIdentity();
        } catch (Exception ignored){}

        // Null or empty identities add nothing.
        if (identity != null && !identity.isEmpty())
            aEvent.Identities.put(this.mIdentityKey, identity);
    }

    public abstract String getIdentity() throws Exception;
}
