package com.zaltetro.ycx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zaltetro.ycx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yicaxie";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "3.1.8";
  public static final boolean LOG_DEBUG = false;
}
