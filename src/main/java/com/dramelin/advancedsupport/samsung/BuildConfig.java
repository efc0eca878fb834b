package com.dramelin.advancedsupport.samsung;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
