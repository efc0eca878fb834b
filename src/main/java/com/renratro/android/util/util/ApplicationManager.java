package com.renratro.android.util.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class ApplicationManager.
 */
public final class ApplicationManager {

    /** The instance. */
    private static ApplicationManager instance;

    /** The Constant LOCK. */
    private static final Object LOCK = new Object();

    /** The manager. */
    private final Map<Class<?>, Object> manager;

    /**
     * Gets the single instance of ApplicationManager.
     *
     * @return single instance of ApplicationManager
     */
    public static ApplicationManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ApplicationManager();
            }
            return instance;
        }
    }

    /**
     * Instantiates a new application manager.
     */
    private ApplicationManager() {
        manager = new HashMap<Class<?>, Object>();
    }

    /**
     * Initialize module.
     *
     * @param <T> the generic type
     * @param key the key
     * @param module the module
     */
    public <T> void initializeModule(Class<?> key, T module) {
        synchronized (LOCK) {
            manager.put(key, module);
        }
    }

    /**
     * Retrieve module.
     *
     * @param <T> the generic type
     * @param key the key
     * @return the t
     */
    @SuppressWarnings("unchecked")
    public <T> T retrieveModule(Class<?> key) {
        synchronized (LOCK) {
            return (T) manager.get(key);
        }
    }

}
