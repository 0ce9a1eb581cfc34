package com.calriro.newbaroda;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
