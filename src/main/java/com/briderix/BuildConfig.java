package com.briderix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.briderix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "5.1.4";
  // Fields from build type: release
  public static final String BASE_URL = "https://app.tradeplatform.example";
  public static final String BASE_PAYMENTS_URL = "https://payments.tradeplatform.example";
}
