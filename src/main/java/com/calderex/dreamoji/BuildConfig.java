package com.calderex.dreamoji;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.salesforce.dreamoji";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sf_dreamoji";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "4.0.0";
}
