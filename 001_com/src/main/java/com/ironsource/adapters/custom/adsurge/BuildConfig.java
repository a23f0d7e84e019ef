package com.ironsource.adapters.custom.adsurge;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.custom.adsurge";
  public static final String BUILD_TYPE = "prod";
  public static final String Suffix = "0";
}
