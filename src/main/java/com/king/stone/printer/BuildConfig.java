package com.king.stone.printer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.printer";
  public static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
  public static final String APP_FLAG = "APP_FLAG_PLACEHOLDER";
}
