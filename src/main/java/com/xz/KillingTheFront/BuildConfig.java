package com.xz.KillingTheFront;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
