package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.jalderia.baselibrary";
  public static final String BUILD_TYPE = "release";
  public static final String LOGO_PACKAGE = "cn.jalderia.logopro";
  public static final String VERSION_CODE = "198";
  public static final String VERSION_NAME = "1.9.8";
  public static final boolean LOGGING_ENABLED = false;
}
