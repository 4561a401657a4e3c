package com.norronor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
