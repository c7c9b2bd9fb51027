package com.calraren.lib;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
