package com.syriza.dog;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
