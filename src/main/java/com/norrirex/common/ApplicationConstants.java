/*
 * Shared constants: string keys, integer type and result codes, date patterns, service paths and
 * separator strings. Every field in an interface is implicitly public, static and final. Even the
 * fields declared without final can't be reassigned, and primitive or String values are
 * compile-time constants copied into the classes that read them.
 */
package com.norrirex.common;

public interface ApplicationConstants
{

    /**
     * Being implicitly final and false, this flag can't be switched at runtime, so any branch that
     * tests it always takes the false path.
     */
    public static boolean isActivityBase = false;
    /**
     * The three result codes 0, 1 and 2 are distinct, so a result can be compared against each
     * without ambiguity.
     */
    public static int RESULT_SUCCESS = 1;
    public static int RESULT_FAIL = 0;
    public static int RESULT_CMS_SUCCESS = 2;

    /**
     * The leading dot is included, so appending this directly to a base name gives, for example,
     * "data.json".
     */
    public static String JSON = ".json";

    /**
     * Default celsius degrees unit
     */
    String CELSIUS_DEGREES = "\u2103";
    /**
     * Like CELSIUS_DEGREES, this is a one-character string written as a Unicode escape.
     */
    String FAHRENHEIT_DEGREES = "\u2109";

    String KEY_SELECTED_ARTIST_POS = "selectedArtistPosition";

    /**
     * These schedule types run from 4 to 7. Values 4 and 5 also appear among the APP_CATEGORY
     * codes, so the kind of code must come from context.
     */
    int SCHEDULE_TYPE_START_DATE = 4;
    int SCHEDULE_TYPE_STAGE = 5;
    int SCHEDULE_TYPE_ARTIST = 6;
    int SCHEDULE_TYPE_START_TIME = 7;

    String HASH_STRING = "#";

    String ALL_TAGS = "All Tags";

    String LAYOUT_TYPE_HOME = "HOME";
    String LAYOUT_TYPE_OTHER = "OTHER";

    String DB_EXTENSION = ".sqlite";
    /**
     * This is a String, so it matches only a String "1" through equals, not the int 1.
     */
    String IS_ON = "1";

    /**
     * In these patterns MM is the month and mm is minutes, HH is the 24-hour clock, and hh is the
     * 12-hour clock, paired with the "a" marker elsewhere. The Z in FORMAT_1 adds a numeric zone
     * offset such as +1000.
     */
    String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    String SERVER_DATE_FORMAT_1 = "yyyy-MM-dd HH:mm:ss Z";
     String CMS_DATE_FORMAT = "dd/MM/yyyy";
    String SERVER_DATE_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";
     /**
      * Four or more E letters give the full weekday name, while EEE in the other patterns gives
      * the short form.
      */
     String DISPLAY_DATE_FORMAT_1 = "EEEEEE, dd MMMM yyyy";
     /**
      * A tilde is not a pattern letter, so it is output literally. It is the same character as
      * SEPARATOR_STRING, so the formatted text splits there into date and time parts.
      */
     String DISPLAY_DATE_FORMAT_2 = "EEE MMM dd, yyyy~hh:mm a";
     String DISPLAY_DATE_FORMAT_3 = "EEE dd MMM yyyy";
     String DISPLAY_DATE_FORMAT_4 = "MMM dd";
     String DISPLAY_DATE_FORMAT_5 = "hh:mm a   EEE, dd MMM";
     String DISPLAY_DATE_FORMAT_6 = "MMM dd, yyyy hh:mm a";
     String DISPLAY_DATE_FORMAT_EE_DD_MMM = "EEE dd MMM";
    String DATE_FORMAT_ONLY_DATE = "yyyy-MM-dd";
    /**
     * A tilde separates date from time here too, and the time fields use hyphens instead of
     * colons.
     */
    String DATE_FORMAT_WITH_TIME = "yyyy-MM-dd~HH-mm-ss";

    /**
     * The categories run from 1 to 5 with no gaps.
     */
    int APP_CATEGORY_FESTIVAL = 1;
    int APP_CATEGORY_VENUE = 2;
    int APP_CATEGORY_BAND = 3;
    int APP_CATEGORY_EDUCATION = 4;
    int APP_CATEGORY_NIGHTCLUBS = 5;

    String SERVER_BASE_URL = "https://dev.backend.example";

    String SETTINGS_URBAN_AIRSHIP = "urban_airship";

     String LAST_UPDATE_TIME = "lastUpdateTime";
     String LAST_UPDATE_DATE = "lastUpdateDate";

    String MIME_TYPE_HTML = "text/html";
    String ENCODING_UTF_8 = "utf-8";
    String EMPTY_STRING = "";
    String SPACE_STRING = " ";
    String FORWARD_SLASH = "/";
    String SERVICE_APP_SERVICE = "app_services/";

    String SOCIAL_TWITTER = "twitter";
    String SOCIAL_INSTAGRAM = "instagram";
    String SOCIAL_SPOTIFY = "spotify";
    String SOCIAL_FACEBOOK = "facebook";

    String APP_HOME_PAGE_LAYOUT_GRID = "Grid";
    String APP_HOME_PAGE_LAYOUT_LIST = "List";
    String APP_HOME_PAGE_LAYOUT_CUSTOM = "Custom";

    // App launch notification
    String APP_LAUNCH_BY_ALARM_NOTIFICATION = "launchByNotification";
    String APP_LAUNCH_ALERT_TITLE = "alertTitle";
    String APP_LAUNCH_ALERT_TEXT = "alertText";

    String EXIT_APP = "exit_app";

    String RESET_STAMP = "resetStamp";
     String SHOW_INTRO_SCREEN = "introScreenShown";

     /**
      * The background image types run from 0 to 4 with no gaps.
      */
     int BG_IMG_TYPE_LOADING_SCREEN = 0;
     int BG_IMG_TYPE_HOME_SCREEN = 1;
     int BG_IMG_TYPE_DEFAULT_SCREEN = 2;
     int BG_IMG_TYPE_VENUE_SCREEN = 3;
     int BG_IMG_TYPE_SIDE_MENU_SCREEN = 4;

    String PROFILE_USER_DOB = "profileDOB";
    String PROFILE_USER_EMAIL = "profileUserEmail";
    String PROFILE_USER_GENDER = "profileGender";
    String PROFILE_USER_IMAGE_URL = "profileImageUrl";
    String PROFILE_USER_MOBILE = "profileMobile";
    String PROFILE_USER_NAME = "profileName";
    String PROFILE_ENABLE_PUSH = "profileEnablePush";
    String PROFILE_ENABLE_PLANNER_ALERTS = "profileEnablePlannerAlerts";
    String PROFILE_USER_SIGN_IN = "profileSignIn";
    String CACHE_SCHEDULE_DATA = "CACHE_SCHEDULE";

    String NUMBER_OF_PURCHASE = "numberOfPurchase";
    String LAST_PURCHASE_DATE = "lastPurchaseDate";

     int CITY_RADIUS = 100000;
    /**
     * Holds the same single space as SPACE_STRING, so either constant yields an equal string.
     */
    String STRING_SPACE = " ";

     int IMAGE_DOWNLOAD_POOL_SIZE = 10;
    String SHOW_GEO_FENCE_NOTIFICATION_ALERT = "show_geo_fence_notification_alert";
     int PIN_ENTRY_DIALOG = 1;

    // URL's
    String SERVICE_GET_DATA_FROM_DATE_URL = "/services/get_data_from_date/";
    String SERVICE_CREATE_USER = "create_user";
    String SERVICE_UPDATE_USER = "update_user";
    String SERVICE_URL_GET_ALL_APP_DESIGN = "/services/get_all_designs/";
    String SERVICE_GET_ALL_DATA_URL = "/services/get_all_data/0706053.json";

    String INTERACTIVE_MAP_FILTER_LIST = "interactivemapfilterlist";

    String SEARCH_BY_DATE = "searchByDate";
    /**
     * This widget id is stored as a String, so it must be compared with equals rather than as a
     * number.
     */
    String WIDGET_INTERACTIVE_MAP = "21";
    String SEPARATOR_STRING = "~";
    String TRANSPARENT_VALUE = "80";
    String MAP_TOOLTIP_SHOWN = "mapTooltipShown";
    /**
     * Equal to SEPARATOR_STRING and to the literal character in the date patterns above.
     */
    String STRING_TILDE = "~";
    String SELECTED_SCHEDULE_TYPE = "selectedScheduleType";
    String SELECTED_VENUE_WIDGET_ID = "selectedVenueWidgetId";
    String SELECTED_HOME_VENUE_WIDGET_ID = "selectedHomeVenueWidgetId";
    String AUDIO_LOCATION = "sounds";
    String REQUEST_DATA = "requestData";

    String IS_APP_LAUNCH_FOR_FIRST_TIME = "isApplaunchForFristTime";

    //Custom URLs
    String FACEBOOK_GRAPH_API = "https://graph.facebook.com/";

     String DB_NAME = "norrirex_db_";

     String PARAMS_DATA = "data";

    String PARAMS_NAME_URL = "url";

    String USER_UNLOCK_ALL_WIDGETS = "userUnlockAllWidgets";


    /**
     * These are parameter names, and each constant holds the literal name string.
     */
    String PARAM_WIDGET_ID ="widgetId";
    String PARAM_WIDGET_TYPE_ID ="widgetTypeId";
    String PARAM_WIDGET_POSITION ="position";
    String PARAM_PARENT_WIDGET_ID ="parentWidgetId";

    String IMPACT_DATA_SERVICE_ACTION_AUTHENTICATE = "authenticate";
    /**
     * GET and INSERT both hold "customer", so comparing the action string alone can't tell these
     * two actions apart.
     */
    String IMPACT_DATA_SERVICE_ACTION_GET_CUSTOMER_RECORD = "customer";
    String IMPACT_DATA_SERVICE_ACTION_INSERT_CUSTOMER_RECORD = "customer";
    String IMPACT_DATA_SERVICE_ACTION_UPDATE_CUSTOMER_RECORD = "updateCustomerRecord";
    String IMPACT_DATA_BASE_SERVICE_URL = "https://cdws.impactdata.com.au/";

}
