package de.jalbetor.MeinGalaxy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.jalbetor.MeinGalaxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hockeyapp";
  public static final int VERSION_CODE = 2018060403;
  public static final String VERSION_NAME = "2.7.3";
  public static final boolean CONSOLE_LOGGING = false;
  public static final String HOCKEY_APP_CRASH_REPORT_ENDPOINT = "LIVE";
  public static final String STD_ENDPOINT = "prod";
}
