package com.king.stone;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.king.stone";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.5.0";
  public static final int VERSION_CODE = 101050;

  public static final String BASE_DATA_URL = "http://data.vendor.example/data/kingcloud/";
  public static final String BASE_ONLINE_URL = "http://data.vendor.example/";
  public static final String BASE_ONLINE_DISH_URL = "http://data.vendor.example/dishes/";
  public static final String FEI_E_YUN_URL = "http://api.feieyun.cn/Api/Open/";
  public static final String BASE_MP_URL = "http://data.vendor.example/mp/";
  public static final String BASE_ERP_URL = "http://cloud.vendor.example/api/";
  public static final String BASE_ERP_SAAS_URL = "http://erp.vendor.example/saas/";
  public static final String BASE_SAAS_URL = "http://api.vendor.example/";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public static final String KING_COME_WM_QR_CODE_URL = "http://q.shortlink.example/market/";
  public static final String APP_FLAG = "KingstoneApp";
}
