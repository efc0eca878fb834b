package com.renratro.psscore.utils;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * One named piece of extra data for an analytics event: the name in left, the value in right.
 */
public class Extra extends MutablePair<String, Object> {
    private static final long serialVersionUID = 1L;

    public Extra(String aName, Object aValue) {
        super(aName, aValue);
    }
}
