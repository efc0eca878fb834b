package com.renratro.android.psscore.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches hidden platform members by name. Members are looked up on the class and its superclasses,
 * public or not. A failed lookup fails with a RuntimeException naming the member; an exception
 * thrown by the member itself comes through as itself when unchecked, else wrapped.
 */
public class ReflectionUtils {

    /** Invokes the static method of the named class. */
    public static Object invokeMethod(String className, String methodName, Class<?>[] types, Object... args) {
        return invoke(findMethod(forName(className), methodName, types), null, args);
    }

    /** Invokes the method on the target object, found on the target's class. */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object... args) {
        return invoke(findMethod(target.getClass(), methodName, types), target, args);
    }

    /** The value of the static field of the named class. */
    public static Object getField(String className, String fieldName) {
        return getField(forName(className), null, fieldName);
    }

    /** The value of the field of the target object. */
    public static Object getField(Object target, String fieldName) {
        return getField(target.getClass(), target, fieldName);
    }

    public static Object newInstance(String className) {
        return newInstance(className, new Class<?>[0]);
    }

    public static Object newInstance(String className, Class<?>[] types, Object... args) {
        Class<?> clazz = forName(className);
        Constructor<?> constructor;
        try {
            constructor = clazz.getDeclaredConstructor(types);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("No such constructor: " + className, e);
        }
        constructor.setAccessible(true);
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }

    private static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("No such class: " + className, e);
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        try {
            // interface default methods
            return clazz.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("No such method: " + clazz.getName() + "." + methodName, e);
        }
    }

    private static Object getField(Class<?> clazz, Object target, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot read " + clazz.getName() + "." + fieldName, e);
            }
        }
        throw new RuntimeException("No such field: " + clazz.getName() + "." + fieldName);
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot invoke " + method, e);
        }
    }

    private static RuntimeException unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new RuntimeException(cause);
    }
}
