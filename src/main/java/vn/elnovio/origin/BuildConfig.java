package vn.elnovio.origin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vn.elnovio.origin";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2220485;
  public static final String VERSION_NAME = "2.22.4";
}
