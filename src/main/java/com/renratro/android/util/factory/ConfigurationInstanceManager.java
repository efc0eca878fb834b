package com.renratro.android.util.factory;

import java.util.HashMap;
import java.util.Map;

public final class ConfigurationInstanceManager {
    /**
     * One object per class, created on first get() unless supplied through initialize().
     */
    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();
    private static ConfigurationInstanceManager instance;

    public synchronized static ConfigurationInstanceManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationInstanceManager();
        }

        return instance;
    }

    private ConfigurationInstanceManager() {
        // Nothing to do.
    }

    /**
     * Overwrites any earlier value. value is not checked against key, so a mismatch surfaces as a
     * ClassCastException in get().
     */
    public void initialize(Class<?> key, Object value) {
        instances.put(key, value);
    }

    /**
     * This method returns the instance based on the given class. If the
     * instance is not already found, then it will be instantiated and will be
     * stored in the map.
     * 
     * @param clazz
     *            The key class.
     * @return the instance of the class, or the key.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {
        // Locks the Class object, so two threads asking for the same class get one shared
        // instance.
        synchronized (clazz) {
            T instance = null;

            // containsKey, not a null test: a null stored via initialize is returned as is and
            // never replaced by a created one.
            if (instances.containsKey(clazz)) {
                instance = (T) instances.get(clazz);
            } else {
                instance = BeanFactory.getInstance().create(clazz);
                initialize(clazz, instance);
            }

            return instance;
        }
    }
}
