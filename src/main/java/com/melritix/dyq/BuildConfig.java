package com.melritix.dyq;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
