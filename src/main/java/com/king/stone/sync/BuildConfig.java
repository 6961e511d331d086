package com.king.stone.sync;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APP_FLAG = "KingstoneApp";
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.sync";
  public static final String BUILD_TYPE = "release";
  public static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
}
