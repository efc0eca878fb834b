package com.renratro.psscore.utils;

/**
 * Where callbacks for one kind of value are registered.
 */
public interface ICallbackRegister<T> {
    /**
     * @return this register, so that calls can be chained.
     */
    ICallbackRegister<T> addCallback(GenericRunnable<T> aCallback);

    /**
     * Drops every registered callback.
     */
    void clear();
}
