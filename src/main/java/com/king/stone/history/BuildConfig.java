package com.king.stone.history;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APP_FLAG = "SampleApp";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.history";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
}
