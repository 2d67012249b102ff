package com.brirator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bd";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "2.1.8";
  public static final boolean LOG_DEBUG = true;
}
