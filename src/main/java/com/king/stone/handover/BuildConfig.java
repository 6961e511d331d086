package com.king.stone.handover;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APP_FLAG = "SamplePos";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.handover";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
