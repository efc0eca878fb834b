package com.renratro.psscore.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Entity that defines an analytics event
 */
public class AnalyticsEventEntity {
    /**
     * Scope name
     */
    public String Scope;

    /**
     * Event name
     */
    public String Name;

    /**
     * Event type
     */
    public String Type;

    /**
     * Event extra data
     */
    public Map<String, Object> ExtraData = new HashMap<String, Object>();


    /**
     * Event identities
     */
    public Map<String, String> Identities = new HashMap<String, String>();
}
