package com.torvivo.commom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torvivo.commom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String APP_TOKEN = "YOUR_APP_ID";
  public static final String BASE_URL = "https://service.example/city-api/";
  public static final boolean LOG_DEBUG = false;
}
