package com.renratro.android.psscore.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Base of the proxies over hidden platform objects: wraps one object of the platform and reaches
 * its members by name. A proxy class whose platform lookup failed is marked unusable; making one
 * later fails with IllegalStateException carrying the lookup's failure.
 */
public class ReflectedProxy<T> {

    private static final Logger logger = LoggerFactory.getLogger(ReflectedProxy.class);
    private static final Map<Class<?>, Exception> invalidProxies = new ConcurrentHashMap<Class<?>, Exception>();

    private T reflectedObject;

    public static Object getStaticField(String className, String fieldName) {
        return ReflectionUtils.getField(className, fieldName);
    }

    public static void invalidateProxy(Class<?> proxyClass, Exception e) {
        logger.error("Platform lookup failed, " + proxyClass.getName() + " is not usable", e);
        invalidProxies.put(proxyClass, e);
    }

    /** A proxy made through its no-argument constructor, around the given object. */
    @SuppressWarnings("unchecked")
    public static <P extends ReflectedProxy<?>> P wrap(Class<P> proxyClass, Object reflectedObject) {
        P proxy = newProxy(proxyClass);
        ((ReflectedProxy<Object>) proxy).reflectedObject = reflectedObject;
        return proxy;
    }

    /** A proxy made through its no-argument constructor, around createReflectedObject(params). */
    @SuppressWarnings("unchecked")
    public static <P extends ReflectedProxy<?>> P create(Class<P> proxyClass, Object... params) {
        P proxy = newProxy(proxyClass);
        try {
            ((ReflectedProxy<Object>) proxy).reflectedObject = proxy.createReflectedObject(params);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Cannot create the object of " + proxyClass.getName(), e);
        }
        return proxy;
    }

    private static <P extends ReflectedProxy<?>> P newProxy(Class<P> proxyClass) {
        P proxy;
        try {
            // Constructing runs the class's static lookups first.
            java.lang.reflect.Constructor<P> constructor = proxyClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            proxy = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot make " + proxyClass.getName(), e);
        }
        Exception failure = invalidProxies.get(proxyClass);
        if (failure != null) {
            throw new IllegalStateException(proxyClass.getName() + " is not usable on this platform", failure);
        }
        return proxy;
    }

    /** The platform object this proxy wraps; subclasses made with create build it here. */
    public T createReflectedObject(Object... params) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " wraps a given object");
    }

    public T getReflectedObject() {
        return reflectedObject;
    }

    public Class<?> getReflectedClass() {
        return reflectedObject.getClass();
    }

    protected Object invokeMethod(String methodName) {
        return invokeMethod(methodName, new Class<?>[0]);
    }

    protected Object invokeMethod(String methodName, Class<?>[] types, Object... args) {
        return ReflectionUtils.invokeMethod(reflectedObject, methodName, types, args);
    }

    protected Object getField(String fieldName) {
        return ReflectionUtils.getField(reflectedObject, fieldName);
    }
}
