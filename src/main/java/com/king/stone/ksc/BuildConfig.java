package com.king.stone.ksc;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.ksc";
  public static final String BUILD_TYPE = "release";
  public static final String APP_FLAG = "KingstoneApp";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
