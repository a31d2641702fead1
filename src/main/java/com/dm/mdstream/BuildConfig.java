package com.dm.mdstream;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.dm.mdstream";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.9.2";
  public static final String MEDIUM_H5_HOST = "https://m.media.example";
  public static final String MEDIUM_API_HOST = "https://api-m.media.example";
}
