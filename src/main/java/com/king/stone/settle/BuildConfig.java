package com.king.stone.settle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APP_FLAG = "KingstoneApp";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.settle";
  public static final String BUILD_TYPE = "release";
}
