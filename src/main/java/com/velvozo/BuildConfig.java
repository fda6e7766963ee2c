package com.velvozo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velvozo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "3.82";
  // Fields from default config.
  public static final boolean DEVELOPMENT_MODE  = false;
  public static final boolean IS_ONLINE  = false;
  public static final boolean IS_DEMO  = false;
  public static final boolean IS_STORE  = false;
  public static final boolean DEVELOPMENT_MESSAGE  = false;
}
