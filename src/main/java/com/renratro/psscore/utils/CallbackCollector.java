package com.renratro.psscore.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps callbacks and hands each value run with to every one of them, in the order they were added.
 */
public class CallbackCollector<T> implements ICallbackRegister<T> {

    private final List<GenericRunnable<T>> mCallbacks = new CopyOnWriteArrayList<GenericRunnable<T>>();

    public CallbackCollector() {
    }

    @Override
    public ICallbackRegister<T> addCallback(GenericRunnable<T> aCallback) {
        mCallbacks.add(aCallback);
        return this;
    }

    /**
     * Takes Object so that subclasses holding wildcard-typed values can hand them on; the value
     * must be a T.
     */
    @SuppressWarnings("unchecked")
    public void run(Object aValue) {
        for (GenericRunnable<T> callback : mCallbacks) {
            callback.run((T) aValue);
        }
    }

    @Override
    public void clear() {
        mCallbacks.clear();
    }
}
