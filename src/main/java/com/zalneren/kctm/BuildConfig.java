package com.zalneren.kctm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zalneren.kctm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dkws2_0_1";
  public static final int VERSION_CODE = 20191204;
  public static final String VERSION_NAME = "1.0.1";
  public static final boolean API_ENV_LOG_OUT = false;
  public static final String title_color = "#FBC1C4";
  public static final String title_color2 = "#F97F9B";
  public static final boolean DEV_BUG = false;
}
