package com.renratro.android.util;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
