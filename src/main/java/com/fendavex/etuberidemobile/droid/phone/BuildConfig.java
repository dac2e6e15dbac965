package com.fendavex.etuberidemobile.droid.phone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fendavex.etuberidemobile.droid.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "storeNormal";
  public static final int VERSION_CODE = 3682;
  public static final String VERSION_NAME = "2.0.1";
  public static final String FLAVOR_server_url = "store";
  public static final String FLAVOR_mode = "normal";
}
