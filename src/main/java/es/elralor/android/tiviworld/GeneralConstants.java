package es.elralor.android.tiviworld;

/**
 * General premium constants.
 */
public class GeneralConstants {

  /**
   * The id to use as type for 'all')
   */
  public static final long ALL_TYPES_ID = -1;

  /**
   * Name to use as 'Preferences' for saving data using Sharedpreferences
   */
  public static final String PREFERENCES_NAME = "preferences";

  /**
   * URL of the info web page
   */
  public static final String INFO_WEB = "http://www.vendor.example";

  /**
   * Last clicks password entered by user
   */
  public static final String PREFERENCES_LAST_PASSWORD = "lastPassword";

  /**
   * Name to use as 'UserName' for saving data using Sharedpreferences
   */
  public static final String PREFERENCES_USERNAME = "LoginDialog.USERNAME";

  /**
   * Name to use as 'Url' for saving data using Sharedpreferences
   */
  public static final String PREFERENCES_URL = "LoginDialog.URL";

  /**
   * Name to use as 'Password' for saving data using Sharedpreferences
   */
  public static final String PREFERENCES_PASSWORD = "LoginDialog.PASSWORD";

  /**
   * Default server URL to present in login dialog
   */
  public static final String ADDRESS_SERVER_URL = "http://demo.vendor.example/uris/index.php";

  /**
   * The base path to provide commands to the server
   */
  public static final String SERVER_SERVICE_PATH = "index.php";

  /*
   * Limits
   */

  /** UTF-8 encoding name */
  public static final String ENCODING_UTF8 = "UTF-8";

  /** SQL database bulk insertion limit size */
  public static final int DB_BULK_INSERTION_SIZE = 500;

  /*
   * Databases
   */

  /** DDBB content provider name */
  public static final String AUTHORITY_DB = "es.elralor.android.tiviworld.database.provider";
  /** DDBB stats provider name */
  public static final String AUTHORITY_STATS = "es.elralor.android.tiviworld.database.statsprovider";

  /*
   * App initialization
   */

  public static final boolean TEST_MODE = false;

  /**
   * Final flag, like the other feature switches that follow. Code reading it must be rebuilt after
   * a change.
   */
  public static final boolean TEST_MODE_FOR_GENRES = false;

  /**
   * Show a button for premium
   */
  public static final boolean USE_ALWAYS_BUTTON_PREMIUM = false;

  public static final boolean USE_TAB_EPG = true;

  public static final boolean USE_TAB_COUPONS = false;

  /**
   * Not final, unlike most flags here, so it can be changed at run time. Final constants are fixed
   * in any code that reads them and need that code rebuilt after a change.
   */
  public static boolean USE_TAB_VODS = true;

  /**
   * Not final, so it can be changed at run time. Compare SHOW_PREVIOUS_FILTER_DEFAULT.
   */
  public static boolean SHOW_PREVIOUS_FILTER = true;

  public static final boolean USE_TAB_CATCHUP = false;

  public static final boolean USE_BOOKMARKS = false;

  public static final boolean USE_CHANGE_PASSWORD = true;

  public static final boolean RCU = false;
  public static final boolean USE_DRM = false;

  public static final String CHROMECAST_UUID = "CC1AD845";

  public static final String STB_IP = "192.168.43.1";
  /*
   * Custom ADS
   */
  public static final boolean SHOW_PROMOTIONAL_IN_EPG = true;

  /**
   * Initial tab index
   */
  public static final int INITIAL_TAB_INDEX = 0;

  /**
   * First day loaded, relative to today
   */
  public static final int INITIAL_EVENT_LOAD_DAYS = -3; // day

  /**
   * Last day loaded, relative to today
   */
  public static final int END_EVENT_LOAD_DAYS = 1; // day
  /** Future events updating period in seconds */
  public static final int EVENTS_UPDATE_DELAY_SECS = 115 * 60; // ~1 hour 55

  /** VOD contents updating period in seconds */
  public static final int VOD_CONTENTS_UPDATE_DELAY_SECS = 125 * 60; // ~2 hour 05 minutes

  /**
   * Declared long, unlike the int delay constants.
   */
  public static final long TIME_CLAIMS_UPDATE = 3000;

  /** Delay seconds for loading logos after login or save configuration */
  public static final int LOAD_CHANNELS_LOGO_DELAY = 10;

  /**
   * Determine if the EVENTS should load catchup or not
   */
  public static final boolean FIRST_LOAD_CATCHUP = false;

  /**
   * Loading all CATCHUP events during login/syncro or only newer ones
   */
  public static final boolean LOAD_ALL_CATCHUP_IN_LOGIN = false;

  /**
   * Enable logo loading in the login
   */
  public static final boolean LOAD_CHANNELS_LOGO_LOGIN = false;

  /**
   * Enable configuration parameters loading
   */
  public static final boolean LOAD_CONFIG_PARAMS = true;

  /** Splash screen will be shown this time at least (seconds) */
  public static final int SPLASH_SCREEN_DELAY_SECS = 10;

  /*
   * Network
   */

  public static final int NET_CONNECTION_TIMEOUT_SECS = 40;

  /**
   * Timeout in reading parsing data
   */
  public static final int NET_READ_TIMEOUT_SECS = 100;

  /** Input buffer size for the network parser */
  public static final int NET_PARSER_INPUT_BUFFER_SIZE = 1048576;

  /**
   * Add serie number
   */
  public static final boolean ADD_SERIE_NUMBER = false;

  /**
   * Load VOD contents
   */
  public static final boolean LOAD_VODS = true;

  /**
   * Show clics points
   */
  public static final boolean SHOW_CLICS_POINTS = false;

  /**
   * Load EPG spots
   */
  public static final boolean LOAD_SPOTS = true;

  /**
   * Check if the current filter is checked by default
   */
  public static final boolean SHOW_PREVIOUS_FILTER_DEFAULT = false;

  /*
   * Time and dates
   */

  /** Event time format. Used in the EPG info view */
  public static final String EVENT_TIME_DISPLAY_FORMAT = "HH:mm";

  /*
   * Misc options
   */

  /**
   * Enable or disable logs. When enabled they are sent to the log facility.
   **/
  public static final boolean ENABLE_LOGS = false;
  /**
   * Extra logging switches alongside ENABLE_LOGS. All default off.
   */
  public static final boolean DETAILED_LOG = false;
  public static final boolean PARSER_WARNINGS_LOG = false;

  /**
   * Load associated event data (Images, Serie number, etc.) only for current events
   */
  public static final boolean IMAGE_EVENT_LOAD_ONLY_CURRENT = true;

  /**
   * Number of hours (in the future) during which events will have associated data (Images, Serie number, etc.). Used if IMAGE_EVENT_LOAD_ONLY_CURRENT
   * is false
   */
  public static final int IMAGE_EVENT_LOAD_LIMIT_HOURS = 2;

  /**
   * stats minimun time in minutes
   */

  public static final int STATS_MINIMUM_TIME_MINUTES = 1;

  /** VAST ads are only shown as preroll */
  public static final boolean VAST_ADS_ONLY_PREROLL = true;
  /**
   * 5 * 60 = 300 seconds.
   */
  public static final int OVERLAY_ADS_PERIOD_SECS = 5 * 60; // 5 min
  public static final int INTER_ADS_PERIOD_TIMES = 5;

  /*
   * Caching for bitmap operations
   */
  /** Image memory cache factor */
  public static final float IMAGE_CACHE_MEMORY_FACTOR = 0.25F;
  /** Temporal buffer for decompressing in/out images */
  public static final int IMAGE_IO_BUFFER_SIZE = 40 * 1024; // 40k

  /**
   * Entry count, not bytes. ClicBlueApp's LruCache does not override sizeOf, so this is the
   * maximum number of cached bitmaps.
   */
  public static final int LRU_IMAGE_CACHE_SIZE = 20;

  /** Number of items to show above and below the survol element */
  public static final int COVER_FLOW_SELECTION_ITEM_NUM = 5;

  /**
   * Use fixed server base url
   */
  public static final boolean USE_FIXED_SERVER_BASE_URL = true;
  public static final String FIXED_SERVER_BASE_URL = "https://iptv.operator.example/V2.5/index.php";

  public static final boolean OPENFUTBOL = false;

  public static final boolean USE_LOGIN_DIALOG = true;
  public static final boolean USE_VOD_SERIES = true;

  /**
   * 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The product is computed in int. 25 days
   * (2,160,000,000) would pass Integer.MAX_VALUE (2,147,483,647) and wrap negative unless the
   * first factor is made a long.
   */
  public static final int STATS_SENDER_PERIOD_MS = 1 * 24 * 60 * 60 * 1000;

  /**
   * Scheduling interval for downloading the banner advertising schedule in seconds
   */
  public static final int BANNER_SCHED_UPDATE_DELAY_SECS = 29 * 60; // 29 min

  /**
   * Specific duration we download the banner schedule for, in seconds
   */
  public static final int BANNER_SCHEDULE_DOWNLOAD_WINDOW_SECS = 3 * 60 * 60; // 3 h

  /** Number of kilometers around the user location to start displaying coupon retailers images */
  public static final int COUPON_RETAILERS_INITIAL_RADIUS_KM = 6;

  /**
   * Play mode codes. The two values must stay distinct.
   */
  public static final int PLAY_MODE_AES = 0;
  public static final int PLAY_MODE_DRM = 1;

  /**
   * WideVine configuration for DRM streams
   */
  public static final String WIDEVINE_LICENSE_SERVER = "http://203.0.113.10/RDRM/index.php/widevine/getLicense?userID=%s&authenticationString=%s&streamName=%d&operator=%s";
  public static final String WIDEVINE_OPERATOR = "OPERATOR_ID";
}
