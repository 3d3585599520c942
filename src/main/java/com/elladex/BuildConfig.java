package com.elladex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
