package cynelia.com.app;

public final class BuildConfig {
  public static final String ADYEN_THREE_DS_REQUESTOR_URL = "https://resort.example/adyen3ds2";

  public static final String ADYEN_THREE_DS_REQUESTOR_URL_GPAY = "https://resort.example/adyenGooglePayComponent3ds2";

  public static final String API_KEY = "YOUR_API_KEY";

  public static final String APPLICATION_ID = "com.example.resort";

  public static final boolean BACKGROUND_AUDIO_ENABLED = false;

  public static final int BUGSNAG_VERSION_CODE = 1000257;

  public static final String BUGSNAG_VERSION_NAME = "1.0.257+e5986b6";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "resortProduction";

  public static final String FLAVOR_environment = "production";

  public static final String FLAVOR_resort = "resort";

  public static final int VERSION_CODE = 191;

  public static final String VERSION_NAME = "3.4.20";

  public static final String WEB_LINK_DOMAIN = "resort.example";
}
