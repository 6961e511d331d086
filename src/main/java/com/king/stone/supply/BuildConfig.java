package com.king.stone.supply;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.supply";
  public static final String APP_FLAG = "SampleApp";
  public static final String BUILD_TYPE = "release";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
