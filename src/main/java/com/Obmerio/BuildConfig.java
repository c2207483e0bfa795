package com.Obmerio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Obmerio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.0.0";
  public static final String CURRENT_COUNTRY_CODE = "IQ";
  public static final String STATIC_URL = "http://192.168.1.115:1007/mobileapi117/index/";
}
