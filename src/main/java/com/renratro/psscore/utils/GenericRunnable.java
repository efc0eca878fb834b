package com.renratro.psscore.utils;

/**
 * A callback that takes one value.
 */
public interface GenericRunnable<T> {
    void run(T aValue);
}
