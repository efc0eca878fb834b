package com.renratro.android.util.factory;

import java.util.Hashtable;

/**
 * This is a singleton factory which provides the service to initialize and
 * instantiate objects and get the instantiated objects.
 * 
 */
public final class BeanFactory {

    /**
     * Created lazily on first getInstance() and guarded by LOCK so concurrent first calls share
     * one instance.
     */
    private static BeanFactory instance;
    private static final Object LOCK = new Object();

    /**
     * Hashtable synchronizes each call; a mapping is never removed, only replaced.
     */
    private final Hashtable<Class<?>, Class<?>> classes = new Hashtable<Class<?>, Class<?>>();

    public static BeanFactory getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BeanFactory();
            }

            return instance;
        }
    }

    private BeanFactory() {
        // Nothing to do.
    }

    /**
     * This method is used to register the key class with the mapped class
     * (which is instantiatable). This method should be used when the key class
     * is an interface or when the key class is an
     * abstract class.
     * 
     * @param key
     *            The key class, usually an interface or abstract class.
     * @param what
     *            A class implementation or sub-class that implements or
     *            extends the given <code>key</code>. This cannot be an
     *            <code>Interface</code> or abstract class.
     * @exception IllegalArgumentException
     *                Thrown if <code>what</code> is an interface or abstract
     *                class.
     */
    public void initialize(Class<?> key, Class<?> what) {
        // Checked before the abstract test because interfaces also carry the abstract modifier, so
        // this gives the more precise message.
        if (what.isInterface()) {
            throw new IllegalArgumentException(what.getSimpleName()
                    + " cannot be instantiated as this is an interface class.");
        }

        if (ObjectUtils.isAnAbstractClass(what)) {
            throw new IllegalArgumentException(what.getSimpleName()
                    + " cannot be instantiated as this is an abstract class.");
        }

        // A later call with the same key replaces the earlier mapping. Whether what actually
        // extends key is not checked here.
        classes.put(key, what);
    }
	
    /**
     * This method instantiates the requested class by reflection. If the
     * requested <code>key</code> class is registered, its mapped class is
     * instantiated instead. An interface or abstract key class must be
     * registered using the method <code>initialize(key, what)</code> to make
     * sure it is instantiated properly.
     * 
     * @param key
     *            A class to be instantiated. This should not be an interface
     *            class or abstract class if it's not mapped via using
     *            <code>initialize(key, what)</code> method.
     * @exception IllegalArgumentException
     *                Thrown if <code>key</code> is an interface or abstract
     *                class that is not explicitly registered via
     *                <code>initialize(key, what)</code> method.
     * @return The instantiated object of the given <code>key</code> class.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> key) {
        T instance = null;

        // A mapping wins even when key itself is concrete. Each call builds a new object; nothing
        // is cached.
        if (classes.containsKey(key)) {
            // Unchecked cast: a mapping whose class does not extend key fails only later, as a
            // ClassCastException at the caller.
            Class<? extends T> clazz = (Class<? extends T>) classes.get(key);
            instance = ObjectUtils.safeCreateInstance(clazz);
        } else if (key.isInterface()) {
            throw new IllegalArgumentException(key.getSimpleName()
                    + " cannot be instantiated as this is an interface class. Use initialize method to store instantiated implementor class of this interface.");
        } else if (ObjectUtils.isAnAbstractClass(key)) {
            throw new IllegalArgumentException(
                    key.getSimpleName()
                            + " cannot be instantiated as this is an abstract class. Use initialize method to store the instantiated subclass of this abstract class.");
        } else {
            // Needs an accessible no-argument constructor; otherwise safeCreateInstance throws
            // IllegalArgumentException.
            instance = ObjectUtils.safeCreateInstance(key);
        }

        return instance;
    }

    /**
     * This method returns the implementation (or sub-class) class for the given
     * key (or interface class), or abstract class.
     * 
     * @param key
     *            is an interface or abstract class.
     * @return The implementation (or sub-class) class for the given
     *         <code>key</code>. If the given <code>key</code> is not mapped,
     *         then the <code>key</code> itself is returned.
     */
    public Class<?> getMappedClass(Class<?> key) {
        return getMappedClass(key, key);
    }

    /**
     * This method returns the implementation (or sub-class) class for the given
     * key (or interface class), or abstract class.
     * 
     * @param key
     *            is an interface or abstract class.
     * 
     * @param defaultClass
     *            if the key is not mapped.
     * 
     * @return The implementation (or sub-class) class for the given
     *         <code>key</code>. If the given <code>key</code> is not in the mapped classes then 
     *         the defaultClass parameter is returned. 
     */
    public	Class<?> getMappedClass(Class<?> key, Class<?> defaultClass) {
       	// Example: with no mapping for key, getMappedClass(key) returns key itself, since it
       	// passes key as the default.
       	return classes.containsKey(key) ? classes.get(key) : defaultClass;
	}
}
