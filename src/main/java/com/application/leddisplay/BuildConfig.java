package com.application.leddisplay;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
