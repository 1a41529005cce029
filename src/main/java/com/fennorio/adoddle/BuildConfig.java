package com.fennorio.adoddle;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.fennorio.Adoddle";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "live";

  public static final int VERSION_CODE = 341;

  public static final String VERSION_NAME = "4.9.1";

  public static final String COLLAB_URL = "https://dms.vendor.example";

  public static final String ADODDLE_URL = "https://app.vendor.example";

  public static final String PORTAL_URL = "https://www.vendor.example";

  public static final String TASK_URL = "https://task.vendor.example";

  public static final String REPORTING_URL = "https://reporting.vendor.example";

  public static final String MESSENGER_URL = "https://messenger.vendor.example";

  public static final String WEB_SOCKET_URL = "wss://messenger.vendor.example/message/live";
}
