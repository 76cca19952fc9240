package com.zenverex.virtualtouchutil;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenverex.xtouch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gamesirworld";
  public static final int VERSION_CODE = 182;
  public static final String VERSION_NAME = "4.2.0";
  public static final String ARM64_PACKAGE_NAME = "com.zenverex.virtualtouchutil.addon.arm64";
}
