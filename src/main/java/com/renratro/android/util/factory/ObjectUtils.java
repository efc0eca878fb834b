package com.renratro.android.util.factory;

import java.lang.reflect.Modifier;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class ObjectUtils {
    private static final Logger logger = LoggerFactory.getLogger(ObjectUtils.class);

    private ObjectUtils() {
    }

    /**
     * This method safely instantiate the given <code>Class</code> object. If there is an exception
     * then <code>IllegalArgumentException</code> will be thrown.
     * 
     * @param what
     *            The class to be instantiated.
     * @param <T>
     *            Must be a class type that can be assigned to the class T
     * @return New instance of the given <code>Class</code> object.
     * @exception IllegalArgumentException
     *                Thrown if <code>what</code> cannot be instantiated.
     */
    public static <T> T safeCreateInstance(Class<T> what) {
        try {
            // Needs an accessible no-argument constructor. An exception thrown by the constructor
            // itself passes through without being wrapped here.
            return what.newInstance();
        } catch (InstantiationException e) {
            // Both reflective failures are logged, then rethrown as an unchecked
            // IllegalArgumentException with the original as cause.
            logger.error("Unable to create " + what.getName(), e);
            throw new IllegalArgumentException("Unable to create " + what.getName(), e);
        } catch (IllegalAccessException e) {
            logger.error("Unable to create " + what.getName(), e);
            throw new IllegalArgumentException("Unable to create " + what.getName(), e);
        }
    }

    /**
     * This method checks if the given <code>what</code> class is an abstract
     * class.
     * 
     * @param what
     *            The class to be checked if it's an abstract class.
     * @return <code>true</code> if the given <code>what</code> is an abstract
     *         class, <code>false</code> otherwise.
     */
    public static boolean isAnAbstractClass(Class<?> what) {
        // Also true for interfaces, since they carry the abstract modifier.
        return Modifier.isAbstract(what.getModifiers());
    }

    /**
     * Hashes the '|'-joined string forms, so objects with equal toString() output hash alike.
     * Example: ("a", 1) hashes "a|1".
     */
    public static int hashCode(Object... objects) {

        // A null array or no arguments gives 0; null elements inside are appended as "null".
        if (objects == null || objects.length == 0) {
            return 0;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append('|');
            }

            sb.append(objects[i]);
        }

        return sb.toString().hashCode();
    }
}
