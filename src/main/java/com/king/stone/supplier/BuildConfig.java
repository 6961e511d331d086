package com.king.stone.supplier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.supplier";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public static final String APP_FLAG = "YOUR_APP_FLAG";
}
