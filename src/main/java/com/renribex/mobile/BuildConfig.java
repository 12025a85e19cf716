package com.renribex.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
