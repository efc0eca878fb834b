package com.renratro.psscore.utils;

import com.renratro.android.util.factory.ConfigurationInstanceManager;

import java.util.Properties;

/**
 * Reads the app's settings: the Properties that the app registers with
 * ConfigurationInstanceManager when it starts.
 */
public class ConfigurationManager {

    private static final ConfigurationManager instance = new ConfigurationManager();

    public static ConfigurationManager getInstance() {
        return instance;
    }

    /**
     * The setting for the key as the given type (String, or a type with a static valueOf(String)
     * such as Integer or Boolean); the default when the key is not set or its value is not of the
     * type.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        String value = ConfigurationInstanceManager.getInstance().get(Properties.class).getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        if (type == String.class) {
            return (T) value;
        }
        try {
            return (T) type.getMethod("valueOf", String.class).invoke(null, value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
