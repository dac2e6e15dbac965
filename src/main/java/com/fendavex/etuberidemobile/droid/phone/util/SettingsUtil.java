/*
 * Stores and reads the app's settings through Android SharedPreferences: terms-of-use agreement,
 * tutorial flags, language and distance unit, per-view item layouts, the ble1 address, name and
 * serial number, Dfly channel and action numbers, ride counters, Strava state and offline map
 * metadata. initialize must run first, because it caches the Context that every read and write
 * goes through. Public accessors route to private typed helpers that pick either the general or
 * the protected preferences file and log each value. View layouts and expired map lists are kept
 * as Gson JSON strings, while language, unit and Dfly numbers are kept as decimal strings and
 * parsed back with a fallback default. A few states (view number, tutorial-displayed flags,
 * auto-connection need) live only in static fields and reset with the process, and
 * updateInitialize rewrites stored data to defaults when the stored version calls for it.
 */
package com.fendavex.etuberidemobile.droid.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication;
import com.fendavex.etuberidemobile.droid.phone.extensions.Date_Kt;
import com.fendavex.etuberidemobile.droid.phone.models.AppVersion;
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit;
import com.fendavex.etuberidemobile.droid.phone.models.Language;
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber;
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings;
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ExpiredOfflineMapMetadata;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.NumberOfItemViewDivider;
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepositoryImpl;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every member is static and no instance is ever needed, so all callers share one cached Context
 * and the same in-memory flags; only the four language methods are synchronized.
 */
public class SettingsUtil {

    /**
     * In-memory view index shared with callers; it starts at 1 in each process, is set back to 1
     * by resetAllItemViewSettings, and is never written to preferences here.
     */
    public static int viewNumber = 1;

    /**
     * The key constant does not choose the file: each accessor passes SHARED_PREFERENCES_NAME or
     * SHARED_PROTECTED_PREFERENCES_NAME itself, so moving a key to another file means changing its
     * getter and setter together, or the old value is no longer found.
     */
    private static final String SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE = "pref_terms_of_use_agree";
    private static final String SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE_VERSION = "pref_terms_of_use_version";
    private static final String SHARED_PREFERENCES_KEY_OPERATING_PRECAUTIONS_HIDE = "pref_operating_precautions_hide";
    private static final String SHARED_PREFERENCES_KEY_BIKE_CONNECTION_WHEN_STARTING_APPLICATION_HIDE = "pref_bike_connection_hide";
    private static final String SHARED_PREFERENCES_KEY_MAP_TUTORIAL_HIDDEN = "pref_map_tutorial_hidden";
    private static final String SHARED_PREFERENCES_KEY_SCREEN_CUSTOMIZE_TUTORIAL_HIDDEN = "pref_customize_tutorial_hidden";
    private static final String SHARED_PREFERENCES_KEY_HOME_TUTORIAL_HIDDEN = "pref_home_tutorial_hidden";
    private static final String SHARED_PREFERENCES_KEY_BIKE_SORT_TUTORIAL_HIDDEN = "pref_bike_sort_tutorial_hidden";
    private static final String SHARED_PREFERENCES_KEY_LANGUAGE = "pref_language";
    private static final String SHARED_PREFERENCES_KEY_UNIT = "pref_unit";
    private static final String SHARED_PREFERENCES_KEY_VIEW1_VIEW_SETTINGS = "pref_view1_view_settings";
    private static final String SHARED_PREFERENCES_KEY_VIEW2_VIEW_SETTINGS = "pref_view2_view_settings";
    private static final String SHARED_PREFERENCES_KEY_VIEW3_VIEW_SETTINGS = "pref_view3_view_settings";
    private static final String SHARED_PREFERENCES_KEY_VIEW4_VIEW_SETTINGS = "pref_view4_view_settings";
    private static final String SHARED_PREFERENCES_KEY_VIEW5_VIEW_SETTINGS = "pref_view5_view_settings";
    private static final String SHARED_PREFERENCES_KEY_MAP_VIEW_SETTINGS = "pref_map_view_settings";
    private static final String SHARED_PREFERENCES_KEY_SENSOR_SETTINGS = "pref_sensor_settings";
    private static final String SHARED_PREFERENCES_KEY_SELECT_VIEWS = "pref_select_views";
    /**
     * Public so other code can refer to these keys; getBle1Address, getBle1Name and
     * getBle1SerialNumber read them from the general file with an empty-string default.
     */
    public static final String SHARED_PREFERENCES_KEY_BLE1 = "pref_ble1";
    public static final String SHARED_PREFERENCES_KEY_BLE1_NAME = "pref_ble1_name";
    public static final String SHARED_PREFERENCES_KEY_BLE1_SERIAL_NUMBER = "pref_ble1_serial_number";
    private static final String SHARED_PREFERENCES_KEY_BEEP = "pref_beep";
    private static final String SHARED_PREFERENCES_KEY_SLEEP = "pref_sleep";
    private static final String SHARED_PREFERENCES_KEY_ASSIST_POWER = "pref_assist_power";
    /**
     * Dfly channel and action numbers are stored as decimal strings and read through
     * getStringIntValue, which calls getString; if an int were stored under one of these keys with
     * setIntValue, getString would throw ClassCastException.
     */
    public static final String SHARED_PREFERENCES_KEY_DFLY_LEFT_CH = "pref_dfly_left_ch";
    public static final String SHARED_PREFERENCES_KEY_DFLY_LEFT_ACTION = "pref_dfly_left_action";
    public static final String SHARED_PREFERENCES_KEY_DFLY_RIGHT_CH = "pref_dfly_right_ch";
    public static final String SHARED_PREFERENCES_KEY_DFLY_RIGHT_ACTION = "pref_dfly_right_action";

    public static final String SHARED_PREFERENCES_KEY_DFLY_ZOOM_OUT_MAP_CH = "pref_dfly_zoom_out_map_ch";
    public static final String SHARED_PREFERENCES_KEY_DFLY_ZOOM_OUT_MAP_ACTION = "pref_dfly_zoom_out_map_action";

    public static final String SHARED_PREFERENCES_KEY_DFLY_ZOOM_IN_MAP_CH = "pref_dfly_zoom_in_map_ch";
    public static final String SHARED_PREFERENCES_KEY_DFLY_ZOOM_IN_MAP_ACTION = "pref_dfly_zoom_in_map_action";

    public static final String SHARED_PREFERENCES_KEY_DFLY_RIDE_LOG_START_OR_PAUSE_CH = "pref_dfly_ride_log_start_or_pause_ch";
    public static final String SHARED_PREFERENCES_KEY_DFLY_RIDE_LOG_START_OR_PAUSE_ACTION = "pref_dfly_ride_log_start_or_pause_action";

    private static final String SHARED_PREFERENCES_KEY_GEAR_DETAILS = "pref_gear_details";
    private static final String SHARED_PREFERENCES_KEY_CUMULATIVE_DISTANCE = "pref_cumulative_distance";
    private static final String SHARED_PREFERENCES_KEY_LAST_DISPLAY_DATE_OF_EVALUATION = "pref_last_display_date_of_evaluation";
    private static final String SHARED_PREFERENCES_KEY_RIDE_LOG_SAVE_COUNT = "pref_ridelog_save_count";
    private static final String SHARED_PREFERENCES_KEY_STRAVA_IS_ACCOUNT_REGISTERED = "pref_strava_is_account_registered";
    private static final String SHARED_PREFERENCES_KEY_STRAVA_IS_UPLOAD_WHEN_LOG_SAVED = "pref_strava_is_upload_when_log_saved";
    private static final String SHARED_PREFERENCES_KEY_STRAVA_REFRESH_TOKEN = "pref_strava_refresh_token";
    private static final String SHARED_PREFERENCES_KEY_STRAVA_REGISTERED_FRAGMENT_TAG = "pref_strava_registered_fragment_tag";
    private static final String SHARED_PREFERENCES_KEY_STRAVA_AUTH_STATE = "pref_strava_auth_state";
    private static final String SHARED_PREFERENCES_KEY_LAST_OFFLINE_MAP_DOWNLOAD_DATE = "pref_last_offline_map_download_date";
    /**
     * ユーザー毎に変更するKEY(保存先のファイルを分ける)を置く場所
     */
    public static final String USER_SHARED_PREFERENCES_NAME = "com.fendavex.etuberidemobile.droid.phone_user_preferences";
    public static final String SHARED_PREFERENCES_KEY_UNSET = "pref_key_unset";
    /**
     * Holds the JSON array written by setExpiredDownloadMap, in the protected file.
     */
    public static final String SHARED_PREFERENCES_KEY_EXPIRED_DOWNLOAD_MAP = "pref_expired_download_map";

    private static final boolean SHARED_PREFERENCES_VALUE_TERMS_OF_USE_AGREE_OFF = false;
    /**
     * 0 also stands for "no version stored", since getIntValue returns it when the key is absent;
     * getIsDefaultVersionTermsOfUseAgree relies on this to catch agreements saved without any
     * version.
     */
    public static final int DEFAULT_TERMS_OF_USE_VERSION = 0;
    /**
     * Only a stored version equal to this counts as latest; raising it makes every earlier
     * agreement read as not latest until setCurrentTermsOfUseAgreeVersion writes the new number.
     */
    private static final int LATEST_TERMS_OF_USE_VERSION = 1;
    private static final boolean SHARED_PREFERENCES_VALUE_OPERATING_PRECAUTIONS_HIDE_OFF = false;
    private static final boolean SHARED_PREFERENCES_VALUE_BIKE_CONNECTION_WHEN_STARTING_APPLICATION_HIDE_NO = false;
    private static final boolean SHARED_PREFERENCES_VALUE_MAP_TUTORIAL_HIDDEN_DEFAULT = false;
    private static final boolean SHARED_PREFERENCES_VALUE_SCREEN_CUSTOMIZE_TUTORIAL_HIDDEN_DEFAULT = false;
    private static final boolean SHARED_PREFERENCES_VALUE_HOME_TUTORIAL_HIDDEN_DEFAULT = false;
    private static final boolean SHARED_PREFERENCES_VALUE_BIKE_SORT_TUTORIAL_HIDDEN_DEFAULT = false;
    private static final boolean SHARED_PREFERENCES_VALUE_IS_LOGGED_IN_DEFAULT = false;
    private static final int SHARED_PREFERENCES_VALUE_LANGUAGE_ENGLISH = 1;
    /**
     * Id handed to DistanceUnit.Companion.fromId when no unit is stored or the stored string does
     * not parse.
     */
    private static final int SHARED_PREFERENCES_VALUE_UNIT_KM = 1;
    private static final int SHARED_PREFERENCES_VALUE_VIEW_DEFAULT = 1;
    public static final String SHARED_PREFERENCES_VALUE_BLE1_DEFAULT = "";
    /**
     * Held as strings because SharedPreferences string sets store only strings; getSetValue parses
     * them to integers, so this default reads back as {1, 2, 3, 4, 5}.
     */
    public static final Set<String> SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT = new HashSet<>();

    // 既定では全ビューを選択状態とする
    static {
        SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT.add("1");
        SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT.add("2");
        SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT.add("3");
        SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT.add("4");
        SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT.add("5");
    }

    private static final boolean SHARED_PREFERENCES_VALUE_BEEP_OFF = false;
    /**
     * Default for getDoNotSleep, so an absent pref_sleep key reads as true.
     */
    private static final boolean SHARED_PREFERENCES_VALUE_SLEEP_ON = true;
    private static final boolean SHARED_PREFERENCES_VALUE_ASSIST_POWER_ON = true;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH = -1; // 未使用時
    /**
     * Defaults put the left switch on channel 1 and the right on channel 2, both with action 1,
     * while the zoom defaults use channels 1 and 2 with action 2; on a fresh install none of the
     * four duplicate checks match, so updateShiftSwitchSettingsCanLogin changes nothing.
     */
    public static final int SHARED_PREFERENCES_VALUE_DFLY_LEFT_CH_DEFAULT = 1;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_LEFT_ACTION_DEFAULT = 1;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_RIGHT_CH_DEFAULT = 2;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_RIGHT_ACTION_DEFAULT = 1;

    public static final int SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_CH_DEFAULT = 1;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_ACTION_DEFAULT = 2;

    public static final int SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_CH_DEFAULT = 2;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_ACTION_DEFAULT = 2;

    /**
     * Equal to SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH, so the ride-log start/pause switch is
     * unassigned until a channel is stored.
     */
    public static final int SHARED_PREFERENCES_VALUE_DFLY_RIDE_LOG_START_OR_PAUSE_CH_DEFAULT = -1;
    public static final int SHARED_PREFERENCES_VALUE_DFLY_RIDE_LOG_START_OR_PAUSE_ACTION_DEFAULT = 1;

    private static final boolean SHARED_PREFERENCES_VALUE_GEAR_DETAILS_ON = true;

    /**
     * Written at every initialize and returned by getCumulativeDistance when nothing has been
     * stored since, so callers must treat this exact value as unknown rather than as a distance.
     */
    private static final long SHARED_PREFERENCES_VALUE_CUMULATIVE_NO_INFORMATION = 4294967295L; // uint_max
    /**
     * 0 marks "never shown"; getLastDisplayDateOfEvaluation turns it into null, so a real
     * epoch-zero time would read the same way.
     */
    private static final long SHARED_PREFERENCES_VALUE_LAST_DISPLAY_DATE_OF_EVALUATION_DEFAULT = 0L;
    private static final boolean SHARED_PREFERENCES_VALUE_IS_PREVIOUS_CONNECTED_BLE_DEFAULT = false;
    private static final String SHARED_PREFERENCES_VALUE_STRAVA_REFRESH_TOKEN = "";
    private static final String SHARED_PREFERENCES_VALUE_STRAVA_REGISTERED_FRAGMENT_TAG = "";
    private static final long SHARED_PREFERENCES_VALUE_LAST_OFFLINE_MAP_DOWNLOAD_DATE_DEFAULT = 0L;
    /**
     * Second file, holding terms-of-use, tutorial-hidden, Strava registered flag and refresh
     * token, evaluation date, ride-log count, offline map date and expired map keys; all other
     * keys here go to SHARED_PREFERENCES_NAME.
     */
    private static final String SHARED_PROTECTED_PREFERENCES_NAME = "com.fendavex.etuberidemobile.droid.phone_protected_preferences";
    private static final String SHARED_PREFERENCES_NAME = "com.fendavex.etuberidemobile.droid.phone_preferences";
    private static final Boolean SHARED_PREFERENCES_VALUE_STRAVA_IS_ACCOUNT_REGISTERED = false;
    private static final Boolean SHARED_PREFERENCES_VALUE_STRAVA_IS_UPLOAD_WHEN_LOG_SAVED = true;

    /**
     * Set by initialize and dereferenced by every read and write, so any accessor called before
     * initialize fails with a NullPointerException.
     */
    private static Context cacheContext = null;
    /**
     * Paired with cacheContext so initialize can skip a repeated call with the same Context
     * object.
     */
    private static boolean isInitialized = false;

    /**
     * True at each process start and held only in memory; it is never saved to preferences.
     */
    private static boolean needsAutoConnection = true;

    private static final String TAG = SettingsUtil.class.getSimpleName();

    /**
     * Nine items used by views 1 to 4 when isRequiredBikeConnection is true; view 5 and the map
     * build their own lists in getDefaultViewSettings.
     */
    private static final List<ItemElement> DEFAULT_ITEM_ELEMENTS = Arrays.asList(
        ItemElement.SPEED,
        ItemElement.TRAVELING_DISTANCE,
        ItemElement.TRAVELING_TIME,
        ItemElement.RIDE_LOG,
        ItemElement.TIME,
        ItemElement.GEAR,
        ItemElement.BATTERY,
        ItemElement.ASSIST,
        ItemElement.AVERAGE_AND_MAX_SPEED);
    /**
     * Used when isRequiredBikeConnection is false: drive-unit distance and time take the places of
     * traveling distance and time, and cadence takes the place of ride log, all other positions
     * unchanged.
     */
    private static final List<ItemElement> DEFAULT_ITEM_UNAVAILABLE_ELEMENTS = Arrays.asList(
        ItemElement.SPEED,
        ItemElement.DRIVE_UNIT_TRAVELING_DISTANCE,
        ItemElement.DRIVE_UNIT_TRAVELING_TIME,
        ItemElement.CADENCE,
        ItemElement.TIME,
        ItemElement.GEAR,
        ItemElement.BATTERY,
        ItemElement.ASSIST,
        ItemElement.AVERAGE_AND_MAX_SPEED);
    /**
     * In-memory only and false at each start; getIsMapTutorialDisplayed ORs it with the stored
     * hidden flag.
     */
    private static boolean isMapTutorialDisplayed = false;
    /**
     * Public in-memory flags with no stored counterpart in this class; callers read and write them
     * directly and they reset to false with the process.
     */
    public static boolean isScreenCustomizeTutorialDisplayed = false;
    public static boolean isHomeTutorialDisplayed = false;
    public static boolean isBikeSortTutorialDisplayed = false;
    /**
     * Holds the version string last written by updateInitialize; when absent, the data is treated
     * as version 1.1.2.
     */
    private static final String SHARED_PREFERENCES_KEY_UPDATE_INITIALIZE_VERSION = "pref_key_update_initialize_version";
    @Deprecated
    private static final String SHARED_PREFERENCES_KEY_VIEW = "pref_view";
    @Deprecated
    private static final String SHARED_PREFERENCES_KEY_LAST_CONNECTED_BIKE_TYPE =
            "pref_last_connection_bike_type";
    @Deprecated
    private static final String SHARED_PREFERENCES_KEY_LAST_CONNECTED_BIKE_ID =
            "pref_last_connection_bike_id";
    /**
     * Still referenced: updateInitialize removes this key from the general file during the
     * migration.
     */
    @Deprecated
    private static final String SHARED_PREFERENCES_KEY_DCAS_SERIAL_ADDRESS_MAP =
            "pref_dcas_serial_address_key";

    /**
     * Builds a new default layout on each call. Views 1 to 4 share one nine-item list and differ
     * only in divider (4, 6, 8, 9); view 5 uses a 4 divider with its own list; every other
     * ViewNumber, including MAP, gets the map layout. Example: VIEW3 with false gives
     * DIVIDED_INTO_8 over DEFAULT_ITEM_UNAVAILABLE_ELEMENTS.
     */
    public static ViewSettings getDefaultViewSettings(ViewNumber viewNumber, boolean isRequiredBikeConnection) {
        switch (viewNumber) {
            case VIEW1:
                return ViewSettings.Companion.fromItemElements(
                    NumberOfItemViewDivider.DIVIDED_INTO_4,
                    isRequiredBikeConnection ? DEFAULT_ITEM_ELEMENTS : DEFAULT_ITEM_UNAVAILABLE_ELEMENTS);
            case VIEW2:
                return ViewSettings.Companion.fromItemElements(
                    NumberOfItemViewDivider.DIVIDED_INTO_6,
                    isRequiredBikeConnection ? DEFAULT_ITEM_ELEMENTS : DEFAULT_ITEM_UNAVAILABLE_ELEMENTS);
            case VIEW3:
                return ViewSettings.Companion.fromItemElements(
                    NumberOfItemViewDivider.DIVIDED_INTO_8,
                    isRequiredBikeConnection ? DEFAULT_ITEM_ELEMENTS : DEFAULT_ITEM_UNAVAILABLE_ELEMENTS);
            case VIEW4:
                return ViewSettings.Companion.fromItemElements(
                    NumberOfItemViewDivider.DIVIDED_INTO_9,
                    isRequiredBikeConnection ? DEFAULT_ITEM_ELEMENTS : DEFAULT_ITEM_UNAVAILABLE_ELEMENTS);
            case VIEW5:
                // Matches the shared lists except that left-and-right power sits where speed is,
                // and only the second to fourth items depend on the flag.
                return ViewSettings.Companion.fromItemElements(NumberOfItemViewDivider.DIVIDED_INTO_4, Arrays.asList(
                    ItemElement.LEFT_AND_RIGHT_POWER,
                    isRequiredBikeConnection ? ItemElement.TRAVELING_DISTANCE : ItemElement.DRIVE_UNIT_TRAVELING_DISTANCE,
                    isRequiredBikeConnection ? ItemElement.TRAVELING_TIME : ItemElement.DRIVE_UNIT_TRAVELING_TIME,
                    isRequiredBikeConnection ? ItemElement.RIDE_LOG : ItemElement.CADENCE,
                    ItemElement.TIME,
                    ItemElement.GEAR,
                    ItemElement.BATTERY,
                    ItemElement.ASSIST,
                    ItemElement.AVERAGE_AND_MAX_SPEED));
            // Reached for MAP and any ViewNumber not listed above; isRequiredBikeConnection has no
            // effect on this layout.
            default:
                return ViewSettings.Companion.fromItemElements(
                    NumberOfItemViewDivider.DIVIDED_INTO_MAP_2, Arrays.asList(
                        ItemElement.SPEED,
                        ItemElement.TRAVELING_DISTANCE,
                        ItemElement.TRAVELING_TIME,
                        ItemElement.RIDE_LOG));
        }
    }

    /**
     * Overwrites all five item views and the map with defaults, puts the in-memory view number
     * back to 1, and deletes the selected-views key so getSelectViews falls back to views 1 to 5.
     * Writes through cacheContext, so initialize must have run.
     */
    private static void resetAllItemViewSettings(boolean isRequiredBikeConnection) {
        viewNumber = 1;
        resetItemViewSettings(ViewNumber.VIEW1, isRequiredBikeConnection);
        resetItemViewSettings(ViewNumber.VIEW2, isRequiredBikeConnection);
        resetItemViewSettings(ViewNumber.VIEW3, isRequiredBikeConnection);
        resetItemViewSettings(ViewNumber.VIEW4, isRequiredBikeConnection);
        resetItemViewSettings(ViewNumber.VIEW5, isRequiredBikeConnection);
        resetMapViewSettings();
        cacheContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .remove(SHARED_PREFERENCES_KEY_SELECT_VIEWS).apply();
    }

    /**
     * Writes the default for one numbered view; MAP falls through the switch unchanged, which is
     * why resetAllItemViewSettings calls resetMapViewSettings separately.
     */
    private static void resetItemViewSettings(ViewNumber viewNumber, boolean isRequiredBikeConnection) {
         switch (viewNumber) {
            case VIEW1:
                setView1ViewSettings(getDefaultViewSettings(ViewNumber.VIEW1, isRequiredBikeConnection));
                break;
            case VIEW2:
                setView2ViewSettings(getDefaultViewSettings(ViewNumber.VIEW2, isRequiredBikeConnection));
                break;
            case VIEW3:
                setView3ViewSettings(getDefaultViewSettings(ViewNumber.VIEW3, isRequiredBikeConnection));
                break;
            case VIEW4:
                setView4ViewSettings(getDefaultViewSettings(ViewNumber.VIEW4, isRequiredBikeConnection));
                break;
            case VIEW5:
                setView5ViewSettings(getDefaultViewSettings(ViewNumber.VIEW5, isRequiredBikeConnection));
        }
    }

    private static void resetMapViewSettings() {
        // Passes true, though the map branch of getDefaultViewSettings ignores the flag.
        setViewSettingsJson(SHARED_PREFERENCES_KEY_MAP_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.MAP, true));
    }

    /**
     * Repeated calls with the same context take no effect; a new Application (a new start) replaces
     * the context. Every other accessor dereferences cacheContext, so this must run before any
     * of them. Each start also resets the cumulative distance to the "unknown" value.
     */
    public static void initialize(Context context) {
        // Reference comparison: a different Context object, even of the same app, counts as new
        // and repeats the cumulative distance reset.
        if (isInitialized && cacheContext == context) {
            return;
        }
        cacheContext = context;
        isInitialized = true;
        resetCumulativeDistance();
    }

    /**
     * Reads the stored version, defaulting to 1.1.2, and returns at once when it equals
     * AppVersion.getCURRENT(). Otherwise it may run the data migration below, then always
     * re-enables the screen-customize tutorial and stores 2.0.1 as the new version.
     */
    public static void updateInitialize() {
        String version = getStringValue(SHARED_PREFERENCES_KEY_UPDATE_INITIALIZE_VERSION, "1.1.2");
        AppVersion preCurrentVersion = AppVersion.create(version);
        if (preCurrentVersion.equals(AppVersion.getCURRENT())) {
            return;
        }
        // The migration runs only when isUpVersion against 2.0.0 is true and the country
        // repository has a country ID; it removes the deprecated serial-address key, resets every
        // item view using the repository's can-login flag as isRequiredBikeConnection, and runs
        // SensorRepositoryImpl.migrationTo200.
        if (preCurrentVersion.isUpVersion(new AppVersion(2, 0,0))) {
            if (ETubeRideApplication.Companion.getInstance().getCountryRepository().getCountryID() != null) {
                removeKey(SHARED_PREFERENCES_KEY_DCAS_SERIAL_ADDRESS_MAP);
                resetAllItemViewSettings(
                        ETubeRideApplication.Companion.getInstance().getCountryRepository().getCanLoginGigya());
                SensorRepositoryImpl.migrationTo200();
            }
        }
        // Writing false clears any earlier dismissal, so the customize tutorial shows again after
        // every pass that gets past the version check.
        setScreenCustomizeTutorialAsHidden(false);
        setStringValue(SHARED_PREFERENCES_KEY_UPDATE_INITIALIZE_VERSION, "2.0.1");
    }

    /**
     * 重複したシフトSWが存在しないように設定する
     */
    public static void updateShiftSwitchSettingsCanLogin() {
        // Example: a right switch stored as channel 1, action 2 makes
        // isDuplicateDflyRightZoomOutMap true, so zoom-out is set to -1 (unused); zoom-in is
        // checked the same way with channel 2, action 2.
        if (isDuplicateDflyLeftZoomOutMap() || isDuplicateDflyRightZoomOutMap()) {
            setDflyZoomOutMapCh(SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH);
        }

        if (isDuplicateDflyLeftZoomInMap() || isDuplicateDflyRightZoomInMap()) {
            setDflyZoomInMapCh(SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH);
        }
    }

    /**
     * True for the left switch on channel 1 with action 2; absent keys read as channel 1, action
     * 1, so a fresh install gives false.
     */
    private static boolean isDuplicateDflyLeftZoomOutMap() {
        return getDflyLeftCh() == SHARED_PREFERENCES_VALUE_DFLY_LEFT_CH_DEFAULT
                && getDflyLeftAction() == SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_ACTION_DEFAULT;
    }

    /**
     * Uses the zoom-out channel default, which is 1, so this is true for the right switch on
     * channel 1 with action 2.
     */
    private static boolean isDuplicateDflyRightZoomOutMap() {
        return getDflyRightCh() == SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_CH_DEFAULT
                && getDflyRightAction() == SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_ACTION_DEFAULT;
    }

    /**
     * LEFT_CH_DEFAULT + 1 evaluates to 2, so this is true for the left switch on channel 2 with
     * action 2.
     */
    private static boolean isDuplicateDflyLeftZoomInMap() {
        return getDflyLeftCh() == SHARED_PREFERENCES_VALUE_DFLY_LEFT_CH_DEFAULT + 1
                && getDflyLeftAction() == SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_ACTION_DEFAULT;
    }

    /**
     * True for the right switch on channel 2 with action 2, since the zoom-in action default is
     * also 2.
     */
    private static boolean isDuplicateDflyRightZoomInMap() {
        return getDflyRightCh() == SHARED_PREFERENCES_VALUE_DFLY_RIGHT_CH_DEFAULT
                && getDflyRightAction() == SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_ACTION_DEFAULT;
    }

    /**
     * Passes 0 as the default, so absent keys give false; any stored number other than 0,
     * including -1 for unused, gives true, and a stored string that does not parse falls back to
     * 0.
     */
    public static boolean hasSharedPreferencesDflyZoomMapCh() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_OUT_MAP_CH, 0) != 0
                || getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_IN_MAP_CH, 0) != 0;
    }

    /**
     * Sets zoom-out, zoom-in and ride-log start/pause to -1 without any duplicate check, unlike
     * updateShiftSwitchSettingsCanLogin.
     */
    public static void updateShiftSwitchSettingsCannotLogin() {
        setDflyZoomOutMapCh(SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH);
        setDflyZoomInMapCh(SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH);
        setDflyRideLogStartOrPauseCh(SHARED_PREFERENCES_VALUE_DFLY_NO_USE_CH);
    }

    public static boolean getTermsOfUseAgree() {
        // Read from the protected file; false until setTermsOfUseAgree(true) is stored.
        return getBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE,
                SHARED_PREFERENCES_VALUE_TERMS_OF_USE_AGREE_OFF);
    }

    /**
     * Checks only the stored version, not the agree flag, so version 1 reads as true even when the
     * agree flag is false.
     */
    public static boolean getIsLatestVersionTermsOfUseAgree() {
        return getIntValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE_VERSION,
                DEFAULT_TERMS_OF_USE_VERSION) == LATEST_TERMS_OF_USE_VERSION;
    }

    /**
     * True only when agreed with version 0 or no version key; once
     * setCurrentTermsOfUseAgreeVersion has written 1, this becomes false.
     */
    public static boolean getIsDefaultVersionTermsOfUseAgree() {
        return getTermsOfUseAgree() &&
                getIntValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE_VERSION,
                DEFAULT_TERMS_OF_USE_VERSION) == DEFAULT_TERMS_OF_USE_VERSION;
    }

    public static void setTermsOfUseAgree(boolean state) {
        setBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE, state);
    }

    public static void setCurrentTermsOfUseAgreeVersion() {
        // Writes only the version; the agree flag must be stored separately through
        // setTermsOfUseAgree.
        setIntValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_TERMS_OF_USE_AGREE_VERSION, LATEST_TERMS_OF_USE_VERSION);
    }

    public static boolean getOperatingPrecautionsHide() {
        // General file, false when absent.
        return getBooleanValue(SHARED_PREFERENCES_KEY_OPERATING_PRECAUTIONS_HIDE,
                SHARED_PREFERENCES_VALUE_OPERATING_PRECAUTIONS_HIDE_OFF);
    }

    public static void setOperatingPrecautionsHide(boolean state) {
        setBooleanValue(SHARED_PREFERENCES_KEY_OPERATING_PRECAUTIONS_HIDE, state);
    }

    /**
     * アプリ起動時の接続画面を表示しない設定
     *
     * @return null:未設定
     */
    public static Boolean isBikeConnectionWhenStartingApplicationHide() {
        // contains() checks only presence, so the default passed below is never used; a stored
        // false comes back as false rather than null.
        if (!hasBooleanValue(SHARED_PREFERENCES_KEY_BIKE_CONNECTION_WHEN_STARTING_APPLICATION_HIDE)) {
            return null;
        }
        return getBooleanValue(SHARED_PREFERENCES_KEY_BIKE_CONNECTION_WHEN_STARTING_APPLICATION_HIDE,
                SHARED_PREFERENCES_VALUE_BIKE_CONNECTION_WHEN_STARTING_APPLICATION_HIDE_NO);
    }

    public static void setBikeConnectionWhenStartingApplicationHide(boolean state) {
        setBooleanValue(SHARED_PREFERENCES_KEY_BIKE_CONNECTION_WHEN_STARTING_APPLICATION_HIDE, state);
    }

    /**
     * Stored flag in the protected file; getIsMapTutorialDisplayed combines it with the in-memory
     * flag.
     */
    private static boolean isMapTutorialHidden() {
        return getBooleanValue(
            SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_MAP_TUTORIAL_HIDDEN, SHARED_PREFERENCES_VALUE_MAP_TUTORIAL_HIDDEN_DEFAULT);
    }

    public static void setMapTutorialAsHidden(boolean state) {
        setBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_MAP_TUTORIAL_HIDDEN, state);
    }

    // このアプリを起動して初めてマップが開けたチュートリアルを表示している時
    public static boolean getIsMapTutorialDisplayed() {
        // Either flag is enough: once the hidden flag is stored, the result stays true across
        // restarts, while the in-memory flag covers only the current process.
        return isMapTutorialDisplayed || isMapTutorialHidden();
    }

    public static void setIsMapTutorialDisplayed(boolean state) {
        isMapTutorialDisplayed = state;
    }

    public static boolean isScreenCustomizeTutorialHidden() {
        // Also set to false by updateInitialize, which re-enables this tutorial after an update.
        return getBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_SCREEN_CUSTOMIZE_TUTORIAL_HIDDEN,
                SHARED_PREFERENCES_VALUE_SCREEN_CUSTOMIZE_TUTORIAL_HIDDEN_DEFAULT);
    }

    public static void setScreenCustomizeTutorialAsHidden(boolean state) {
        setBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_SCREEN_CUSTOMIZE_TUTORIAL_HIDDEN, state);
    }

    public static boolean isHomeTutorialHidden() {
        return getBooleanValue(
                SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_HOME_TUTORIAL_HIDDEN, SHARED_PREFERENCES_VALUE_HOME_TUTORIAL_HIDDEN_DEFAULT);
    }

    public static void setHomeTutorialAsHidden(boolean state) {
        setBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_HOME_TUTORIAL_HIDDEN, state);
    }

    public static boolean isBikeSortTutorialHidden() {
        return getBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_BIKE_SORT_TUTORIAL_HIDDEN,
                SHARED_PREFERENCES_VALUE_BIKE_SORT_TUTORIAL_HIDDEN_DEFAULT);
    }

    public static void setBikeSortTutorialAsHidden(boolean state) {
        setBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_BIKE_SORT_TUTORIAL_HIDDEN, state);
    }

    /**
     * A missing value, a stored 0 or an unparsable string reads as 0 and triggers initialization
     * from the system locale, which stores its result; any other id goes to
     * Language.Companion.valueOfEnum. All four language methods lock the class, so this
     * read-then-initialize does not interleave with another language call.
     */
    public static synchronized Language getLanguage() {
        int languageId = getStringIntValue(SHARED_PREFERENCES_KEY_LANGUAGE, 0);
        if (languageId == 0) {
            return initLanguagePreferenceForce();
        }
        return Language.Companion.valueOfEnum(languageId);
    }

    // 言語設定が保存されていない場合のみ端末のロケールから初期化する
    public static synchronized Language initLanguagePreferenceIfNeeded() {
        // A default of -1 separates "absent" from a stored 0, yet a stored 0 still ends in
        // initLanguagePreferenceForce through getLanguage, so both cases initialize from the
        // locale.
        int languageId = getStringIntValue(SHARED_PREFERENCES_KEY_LANGUAGE, -1);
        if (languageId < 0) {
            return initLanguagePreferenceForce();
        }
        return getLanguage();
    }

    public static synchronized Language initLanguagePreferenceForce()
    {
        Language language;
        Locale locale;
        // Reads the device-wide configuration from Resources.getSystem(), not the app's own
        // resources; on API 24 and above the first entry of the locale list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            @SuppressWarnings("deprecation")
            Locale cloneLocale = Resources.getSystem().getConfiguration().locale;
            locale = cloneLocale;
        }
        language = Language.Companion.langOfEnum(locale);
        setLanguage(language);

        // 地域がカナダまたは米国の場合は距離の単位をマイルとする
        if(locale.getCountry().equals(Locale.CANADA.getCountry())
            || locale.getCountry().equals(Locale.US.getCountry())){
            // Any other country leaves the stored unit as it is rather than writing km. Example: a
            // US locale stores MILE, while a British locale leaves the unit unchanged, km by
            // default.
            setUnit(DistanceUnit.MILE);
        }
        return language;
    }

    public static synchronized void setLanguage(Language language) {
        // Stored as a decimal string of the language id so getStringIntValue can parse it back.
        setStringValue(SHARED_PREFERENCES_KEY_LANGUAGE, Integer.toString(language.getId()));
    }

    public static DistanceUnit getUnit() {
        // An absent or unparsable value gives id 1; the mapping from id to unit is done by
        // DistanceUnit.Companion.fromId.
        int unitId = getStringIntValue(SHARED_PREFERENCES_KEY_UNIT, SHARED_PREFERENCES_VALUE_UNIT_KM);
        return DistanceUnit.Companion.fromId(unitId);
    }

    public static void setUnit(DistanceUnit unit) {
        setStringValue(SHARED_PREFERENCES_KEY_UNIT, Integer.toString(unit.getId()));
    }

    public static ViewSettings getView1ViewSettings(boolean isRequiredBikeConnection) {
        // Returns the stored layout if there is one, else the default for the flag; the default is
        // built on every call even when a stored layout is returned.
        return getViewSettings(
                SHARED_PREFERENCES_KEY_VIEW1_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.VIEW1, isRequiredBikeConnection));
    }

    public static void setView1ViewSettings(ViewSettings viewSettings) {
        setViewSettingsJson(SHARED_PREFERENCES_KEY_VIEW1_VIEW_SETTINGS, viewSettings);
    }

    public static ViewSettings getView2ViewSettings(boolean isRequiredBikeConnection) {
        return getViewSettings(
            SHARED_PREFERENCES_KEY_VIEW2_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.VIEW2, isRequiredBikeConnection));
    }

    public static void setView2ViewSettings(ViewSettings viewSettings) {
        setViewSettingsJson(SHARED_PREFERENCES_KEY_VIEW2_VIEW_SETTINGS, viewSettings);
    }

    public static ViewSettings getView3ViewSettings(boolean isRequiredBikeConnection) {
        return getViewSettings(SHARED_PREFERENCES_KEY_VIEW3_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.VIEW3, isRequiredBikeConnection));
    }

    public static void setView3ViewSettings(ViewSettings viewSettings) {
        setViewSettingsJson(SHARED_PREFERENCES_KEY_VIEW3_VIEW_SETTINGS, viewSettings);
    }

    public static ViewSettings getView4ViewSettings(boolean isRequiredBikeConnection) {
        return getViewSettings(SHARED_PREFERENCES_KEY_VIEW4_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.VIEW4, isRequiredBikeConnection));
    }

    public static void setView4ViewSettings(ViewSettings viewSettings) {
        setViewSettingsJson(SHARED_PREFERENCES_KEY_VIEW4_VIEW_SETTINGS, viewSettings);
    }

    public static ViewSettings getView5ViewSettings(boolean isRequiredBikeConnection) {
        return getViewSettings(SHARED_PREFERENCES_KEY_VIEW5_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.VIEW5, isRequiredBikeConnection));
    }

    public static void setView5ViewSettings(ViewSettings viewSettings) {
        setViewSettingsJson(SHARED_PREFERENCES_KEY_VIEW5_VIEW_SETTINGS, viewSettings);
    }

    public static ViewSettings getMapViewSettings() {
        // The map layout does not depend on the connection flag, so true is passed as a constant.
        return getViewSettings(SHARED_PREFERENCES_KEY_MAP_VIEW_SETTINGS, getDefaultViewSettings(ViewNumber.MAP, true));
    }

    public static void setMapViewSettings(ViewSettings viewSettings) {
        setViewSettingsJson(SHARED_PREFERENCES_KEY_MAP_VIEW_SETTINGS, viewSettings);
    }

    public static Set<Integer> getSelectViews() {
        // Returns a new Integer set on each call; with no stored set, the default strings parse to
        // {1, 2, 3, 4, 5}.
        return getSetValue(SHARED_PREFERENCES_KEY_SELECT_VIEWS, SHARED_PREFERENCES_VALUE_SELECT_VIEWS_DEFAULT);
    }

    public static void setSelectViews(Set<Integer> selectViews) {
        // Stored as a string set; setSetValue does the conversion and getSelectViews parses it
        // back.
        setSetValue(SHARED_PREFERENCES_KEY_SELECT_VIEWS, selectViews);
    }

    public static String getBle1Address() {
        // Ensures a non-null result, since isPreviousConnectedBle calls isEmpty on it.
        String address = getStringValue(SHARED_PREFERENCES_KEY_BLE1, SHARED_PREFERENCES_VALUE_BLE1_DEFAULT);
        if (address == null) {
            return SHARED_PREFERENCES_VALUE_BLE1_DEFAULT;
        }
        return address;
    }

    public static void setBle1Address(String address) {
        setStringValue(SHARED_PREFERENCES_KEY_BLE1, address);
    }

    public static String getBle1Name() {
        return getStringValue(SHARED_PREFERENCES_KEY_BLE1_NAME, SHARED_PREFERENCES_VALUE_BLE1_DEFAULT);
    }

    public static void setBle1Name(String name) {
        setStringValue(SHARED_PREFERENCES_KEY_BLE1_NAME, name);
    }

    /**
     * シリアル番号を返却します。
     * @return シリアル文字列
     */
    public static String getBle1SerialNumber() {
        return getStringValue(SHARED_PREFERENCES_KEY_BLE1_SERIAL_NUMBER, SHARED_PREFERENCES_VALUE_BLE1_DEFAULT);
    }

    public static void setBle1SerialNumber(String serialNumber) {
        setStringValue(SHARED_PREFERENCES_KEY_BLE1_SERIAL_NUMBER, serialNumber);
    }

    public static boolean getBeep() {
        return getBooleanValue(SHARED_PREFERENCES_KEY_BEEP, SHARED_PREFERENCES_VALUE_BEEP_OFF);
    }

    public static boolean getDoNotSleep() {
        // Reads pref_sleep with a true default, so an absent key means true.
        return getBooleanValue(SHARED_PREFERENCES_KEY_SLEEP, SHARED_PREFERENCES_VALUE_SLEEP_ON);
    }

    public static boolean getAssistPower() {
        return getBooleanValue(SHARED_PREFERENCES_KEY_ASSIST_POWER, SHARED_PREFERENCES_VALUE_ASSIST_POWER_ON);
    }

    public static boolean getGearDetails() {
        return getBooleanValue(SHARED_PREFERENCES_KEY_GEAR_DETAILS, SHARED_PREFERENCES_VALUE_GEAR_DETAILS_ON);
    }

    public static int getDflyLeftCh() {
        // The channel and action getters parse stored strings; a missing or unparsable value
        // returns the listed default, and -1 means unused.
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_LEFT_CH, SHARED_PREFERENCES_VALUE_DFLY_LEFT_CH_DEFAULT);
    }

    public static int getDflyLeftAction() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_LEFT_ACTION, SHARED_PREFERENCES_VALUE_DFLY_LEFT_ACTION_DEFAULT);
    }

    public static int getDflyRightCh() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_RIGHT_CH, SHARED_PREFERENCES_VALUE_DFLY_RIGHT_CH_DEFAULT);
    }

    public static int getDflyRightAction() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_RIGHT_ACTION, SHARED_PREFERENCES_VALUE_DFLY_RIGHT_ACTION_DEFAULT);
    }

    public static int getDflyZoomOutMapCh() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_OUT_MAP_CH, SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_CH_DEFAULT);
    }

    private static void setDflyZoomOutMapCh(int value) {
        // Private writers called only by the switch-settings update methods; numbers are written
        // as strings to match getStringIntValue.
        setStringValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_OUT_MAP_CH, String.valueOf(value));
    }

    public static int getDflyZoomOutMapAction() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_OUT_MAP_ACTION, SHARED_PREFERENCES_VALUE_DFLY_ZOOM_OUT_MAP_ACTION_DEFAULT);
    }

    public static int getDflyZoomInMapCh() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_IN_MAP_CH, SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_CH_DEFAULT);
    }

    private static void setDflyZoomInMapCh(int value) {
        setStringValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_IN_MAP_CH, String.valueOf(value));
    }

    public static int getDflyZoomInMapAction() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_ZOOM_IN_MAP_ACTION, SHARED_PREFERENCES_VALUE_DFLY_ZOOM_IN_MAP_ACTION_DEFAULT);
    }

    public static int getDflyRideLogStartOrPauseCh() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_RIDE_LOG_START_OR_PAUSE_CH, SHARED_PREFERENCES_VALUE_DFLY_RIDE_LOG_START_OR_PAUSE_CH_DEFAULT);
    }

    private static void setDflyRideLogStartOrPauseCh(int value) {
        setStringValue(SHARED_PREFERENCES_KEY_DFLY_RIDE_LOG_START_OR_PAUSE_CH, String.valueOf(value));
    }

    public static int getDflyRideLogStartOrPauseAction() {
        return getStringIntValue(SHARED_PREFERENCES_KEY_DFLY_RIDE_LOG_START_OR_PAUSE_ACTION, SHARED_PREFERENCES_VALUE_DFLY_RIDE_LOG_START_OR_PAUSE_ACTION_DEFAULT);
    }

    public static String getSensorSettingsJson() {
        // Returns null when nothing is stored, unlike most string getters here, which default to
        // an empty string.
        return getStringValue(SHARED_PREFERENCES_KEY_SENSOR_SETTINGS, null);
    }

    public static void setSensorSettingJson(String json) {
        setStringValue(SHARED_PREFERENCES_KEY_SENSOR_SETTINGS, json);
    }

    public static ViewSettings getViewSettings(String key, ViewSettings defaultValue) {
        Gson gson = getGson();
        String json = getStringValue(key, null);
        // Gson returns null for a null or empty string, which selects defaultValue; a malformed
        // stored string makes fromJson throw, and nothing here catches it.
        ViewSettings value = gson.fromJson(json, ViewSettings.class);
        return value != null ? value : defaultValue;
    }

    public static void setViewSettingsJson(String key, ViewSettings viewSettings) {
        // Encodes with a new Gson from getGson and replaces whatever JSON the key held.
        setStringValue(key, getGson().toJson(viewSettings));
    }

    public static boolean isStravaAccountRegistered() {
        return getBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_STRAVA_IS_ACCOUNT_REGISTERED,
                SHARED_PREFERENCES_VALUE_STRAVA_IS_ACCOUNT_REGISTERED);
    }

    public static void setStravaAccountRegistered(boolean finished) {
        setBooleanValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_STRAVA_IS_ACCOUNT_REGISTERED, finished);
    }

    public static boolean isUploadWhenLogSaved() {
        return getBooleanValue(SHARED_PREFERENCES_KEY_STRAVA_IS_UPLOAD_WHEN_LOG_SAVED,
                SHARED_PREFERENCES_VALUE_STRAVA_IS_UPLOAD_WHEN_LOG_SAVED);
    }

    public static void setUploadWhenLogSaved(boolean finished) {
        setBooleanValue(SHARED_PREFERENCES_KEY_STRAVA_IS_UPLOAD_WHEN_LOG_SAVED, finished);
    }

    public static String getStravaRefreshToken() {
        // Token kept in the protected file; its value is shown as *** in both the read and write
        // logs.
        return getStringValue(
            SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_STRAVA_REFRESH_TOKEN, SHARED_PREFERENCES_VALUE_STRAVA_REFRESH_TOKEN);
    }

    public static void setStravaRefreshToken(String state) {
        setStringValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_STRAVA_REFRESH_TOKEN, state);
    }

    public static String getStravaRegisteredFragmentTag() {
        return getStringValue(SHARED_PREFERENCES_KEY_STRAVA_REGISTERED_FRAGMENT_TAG,
                SHARED_PREFERENCES_VALUE_STRAVA_REGISTERED_FRAGMENT_TAG);
    }

    public static void setStravaRegisteredFragmentTag(String tag) {
        setStringValue(SHARED_PREFERENCES_KEY_STRAVA_REGISTERED_FRAGMENT_TAG, tag);
    }

    public static String getStravaAuthState() {
        // Auth state and fragment tag live in the general file, unlike the token and the
        // registered flag.
        return getStringValue(SHARED_PREFERENCES_KEY_STRAVA_AUTH_STATE, "");
    }

    public static void setStravaAuthState(String state) {
        setStringValue(SHARED_PREFERENCES_KEY_STRAVA_AUTH_STATE, state);
    }

    private static boolean hasBooleanValue(String key) {
        return hasBooleanValue(SHARED_PREFERENCES_NAME, key);
    }

    private static boolean getBooleanValue(String key, boolean defaultValue) {
        return getBooleanValue(SHARED_PREFERENCES_NAME, key, defaultValue);
    }

    private static boolean hasBooleanValue(
        String preferenceName, String key) {
        // contains() ignores the value's type, so a key holding any type counts as present.
        return cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).contains(key);
    }

    private static boolean getBooleanValue(
        String preferenceName, String key, boolean defaultValue) {
        // The default applies only when the key is absent; getBoolean throws ClassCastException if
        // the key holds another type.
        boolean value = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
        DebugLog.d(TAG, "getValue. key=" + key + ", value=" + value);
        return value;
    }

    private static String getStringValue(String key, String defaultValue) {
        return getStringValue(SHARED_PREFERENCES_NAME, key, defaultValue);
    }

    private static String getStringValue(
        String preferenceName, String key, String defaultValue) {
        String value = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
        // トークンはログに出力しない
        DebugLog.d(TAG, "getValue. key=" + key + ", value="
                + (SHARED_PREFERENCES_KEY_STRAVA_REFRESH_TOKEN.equals(key) ? "***" : value));
        return value;
    }

    private static int getStringIntValue(String key, int defaultValue) {
        // Always reads the general file. The default is turned into a string for getString, then
        // the value is parsed. Example: stored "2" gives 2, absent gives the default, stored "x"
        // prints a stack trace and gives the default.
        String value = cacheContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, Integer.toString(defaultValue));
        try {
            // Reusing the parameter makes it the return value on success, while on
            // NumberFormatException it keeps the caller's default.
            defaultValue = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DebugLog.d(TAG, "getValue. key=" + key + ", value=" + defaultValue);
        return defaultValue;
    }

    private static int getIntValue(String key, int defaultValue) {
        return getIntValue(SHARED_PREFERENCES_NAME, key, defaultValue);
    }

    private static int getIntValue(
        String preferenceName, String key, int defaultValue) {
        int value = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, defaultValue);
        DebugLog.d(TAG, "getValue. key=" + key + ", value=" + value);
        return value;
    }

    private static Set<Integer> getSetValue(String key, Set<String> defaultValues) {
        Set<Integer> values = new HashSet<>();
        // Entries that do not parse are dropped with a stack trace, so the result can be smaller
        // than the stored set; for example {"1", "a"} gives {1}.
        Set<String> valuesString = cacheContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(key, defaultValues);
        for (String value : valuesString) {
            try {
                values.add(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        DebugLog.d(TAG, "getValue. key=" + key + ", value=" + values);
        return values;
    }

    private static long getLongValue(String key, long defaultValue) {
        return getLongValue(SHARED_PREFERENCES_NAME, key, defaultValue);
    }

    private static long getLongValue(
        String preferenceName, String key, long defaultValue) {
        // getLong with the given default; it throws ClassCastException if the key holds a value of
        // another type.
        long value = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getLong(key, defaultValue);
        if (value == SHARED_PREFERENCES_VALUE_CUMULATIVE_NO_INFORMATION) {
            setCumulativeDistance(value);
        }
        DebugLog.d(TAG, "getValue. key=" + key + ", value=" + value);
        return value;
    }

    public static long getCumulativeDistance() {
        // Returns 4294967295 when nothing was stored or after initialize has reset it; otherwise
        // the last value set.
        return getLongValue(SHARED_PREFERENCES_KEY_CUMULATIVE_DISTANCE, SHARED_PREFERENCES_VALUE_CUMULATIVE_NO_INFORMATION);
    }

    public static void setCumulativeDistance(long sum) {
        SharedPreferences preferences = cacheContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SHARED_PREFERENCES_KEY_CUMULATIVE_DISTANCE, sum);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate read already sees the new value.
        editor.apply();
        DebugLog.d(TAG, "setValue. key=" + SHARED_PREFERENCES_KEY_CUMULATIVE_DISTANCE
                + ", value=" + sum);
    }

    public static void resetCumulativeDistance() {
        // Called by initialize at each new start, so the distance reads as unknown until something
        // calls setCumulativeDistance.
        setCumulativeDistance(SHARED_PREFERENCES_VALUE_CUMULATIVE_NO_INFORMATION);
    }

    /**
     * 前回の評価画面表示日を取得する。
     */
    public static Date getLastDisplayDateOfEvaluation() {
        long lastDisplayTime = getLongValue(
            SHARED_PROTECTED_PREFERENCES_NAME,
            SHARED_PREFERENCES_KEY_LAST_DISPLAY_DATE_OF_EVALUATION,
            SHARED_PREFERENCES_VALUE_LAST_DISPLAY_DATE_OF_EVALUATION_DEFAULT);
        // Stored as epoch milliseconds in the protected file; the 0 default becomes null for
        // "never shown".
        if (lastDisplayTime == SHARED_PREFERENCES_VALUE_LAST_DISPLAY_DATE_OF_EVALUATION_DEFAULT) {
            return null;
        }

        return new Date(lastDisplayTime);
    }

    public static void updateLastDisplayDateOfEvaluation() {
        // Stores the result of Date_Kt.truncateTime applied to the current time, as epoch
        // milliseconds.
        Date now = Date_Kt.truncateTime(new Date());
        setLongValue(
            SHARED_PROTECTED_PREFERENCES_NAME,
            SHARED_PREFERENCES_KEY_LAST_DISPLAY_DATE_OF_EVALUATION,
            now.getTime()
        );
    }

    public static int getRideLogSaveCount() {
        return getIntValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_RIDE_LOG_SAVE_COUNT, 0);
    }

    public static void incrementRideLogSaveCount() {
        // Read then write: an absent count reads as 0, so the first call stores 1; the increment
        // uses int arithmetic and wraps past Integer.MAX_VALUE.
        int count = getRideLogSaveCount();
        setIntValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_RIDE_LOG_SAVE_COUNT, count + 1);
    }

    private static Gson getGson() {
        // A new Gson on every call; the date pattern governs any java.util.Date fields in both
        // directions, so readers and writers of these JSON values must all use this method.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return gsonBuilder.create();
    }

    // 前回オフラインマップをダウンロードした日付を取得する。
    public static Date getLastOfflineMapDownloadDate() {
        long lastOfflineMapDownloadDate = getLongValue(
                SHARED_PROTECTED_PREFERENCES_NAME,
                SHARED_PREFERENCES_KEY_LAST_OFFLINE_MAP_DOWNLOAD_DATE,
                SHARED_PREFERENCES_VALUE_LAST_OFFLINE_MAP_DOWNLOAD_DATE_DEFAULT);
        if (lastOfflineMapDownloadDate == SHARED_PREFERENCES_VALUE_LAST_OFFLINE_MAP_DOWNLOAD_DATE_DEFAULT) {
            return null;
        }

        return new Date(lastOfflineMapDownloadDate);
    }

    public static void setLastOfflineMapDownloadDate(Date lastOfflineMapDownloadDate) {
        // A null date throws NullPointerException from getTime(); the epoch milliseconds stored
        // here are read back by getLastOfflineMapDownloadDate.
        setLongValue(SHARED_PROTECTED_PREFERENCES_NAME,
            SHARED_PREFERENCES_KEY_LAST_OFFLINE_MAP_DOWNLOAD_DATE,
                lastOfflineMapDownloadDate.getTime());
    }

    /**
     * Bluetooth接続機器があるか否か
     *
     * @return true:Bluetooth接続機器有り, false:Bluetooth接続機器無し
     */
    public static boolean isPreviousConnectedBle() {
        // Short-circuits: the sensor repository is asked for bond devices only when no ble1
        // address is stored.
        return !getBle1Address().isEmpty()
                || !ETubeRideApplication.Companion.getInstance().getSensorRepository()
                .findBondDevices().isEmpty();
    }

    public static boolean needsAutoConnection() {
        // Process-lifetime value, true until setNeedsAutoConnection changes it.
        return needsAutoConnection;
    }

    public static void setNeedsAutoConnection(boolean neededFlag) {
        SettingsUtil.needsAutoConnection = neededFlag;
    }

    public static void setBooleanValue(String key, Boolean value) {
        // The value is a boxed Boolean, so null fails when it is unboxed for putBoolean.
        setBooleanValue(SHARED_PREFERENCES_NAME, key, value);
    }

    /**
     * Like every setter here, it uses apply(), which updates memory at once and writes to disk in
     * the background.
     */
    public static void setBooleanValue(String preferenceName, String key, Boolean value) {
        SharedPreferences preferences = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        DebugLog.d(TAG, "setValue. key=" + key + ", value=" + value);
    }

    public static void setStringValue(String key, String value) {
        setStringValue(SHARED_PREFERENCES_NAME, key, value);
    }

    public static void removeKey(String key) {
        // Always targets the general file; protected keys can only be removed through the private
        // two-argument overload.
        removeKey(SHARED_PREFERENCES_NAME, key);
    }

    public static void setStringValue(String preferenceName, String key, String value) {
        SharedPreferences preferences = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null to putString removes the key, after which getters return their defaults.
        editor.putString(key, value);
        editor.apply();
        // トークンはログに出力しない
        DebugLog.d(TAG, "setValue. key=" + key + ", value="
                + (SHARED_PREFERENCES_KEY_STRAVA_REFRESH_TOKEN.equals(key) ? "***" : value));
    }

    public static void setIntValue(String key, int value) {
        setIntValue(SHARED_PREFERENCES_NAME, key, value);
    }

    public static void setIntValue(
        String preferenceName, String key, int value) {
        SharedPreferences preferences = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        DebugLog.d(TAG, "setValue. key=" + key + ", value=" + value);
    }

    private static void setSetValue(String key, Set<Integer> value) {
        SharedPreferences preferences = cacheContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> valuesString = new HashSet<>();
        // A null element becomes "null" through String.valueOf and is later dropped by getSetValue
        // when parsing fails.
        for (Integer valueInt : value) {
            valuesString.add(String.valueOf(valueInt));
        }
        editor.putStringSet(key, valuesString);
        editor.apply();
        DebugLog.d(TAG, "setValue. key=" + key + ", value=" + valuesString);
    }

    /**
     * アイテムが格納されていなかった場合はデフォルトのアイテムを保存する
     * @param isRequiredBikeConnection ログイン対応機種かどうか
     */
    public static void setUpDefaultItems(boolean isRequiredBikeConnection) {
        // Reading and then writing each view stores the default for any view not yet saved and
        // rewrites saved views unchanged in a fresh JSON encoding; the map layout is left alone.
        setView1ViewSettings(getView1ViewSettings(isRequiredBikeConnection));
        setView2ViewSettings(getView2ViewSettings(isRequiredBikeConnection));
        setView3ViewSettings(getView3ViewSettings(isRequiredBikeConnection));
        setView4ViewSettings(getView4ViewSettings(isRequiredBikeConnection));
        setView5ViewSettings(getView5ViewSettings(isRequiredBikeConnection));
    }

    private static void setLongValue(String key, long value) {
        setLongValue(SHARED_PREFERENCES_NAME, key, value);
    }

    private static void removeKey(String preferenceName, String key) {
        // Reached from updateInitialize through the public one-argument overload.
        cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    private static void setLongValue(
        String preferenceName, String key, long value) {
        SharedPreferences preferences = cacheContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
        DebugLog.d(TAG, "setValue. key=" + key + ", value=" + value);
    }

    /**
     * 期限切れダウンロードマップリストを保存する
     * @param expiredOfflineMapMetadataList 期限切れダウンロードマップリスト
     */
    public static void setExpiredDownloadMap(List<ExpiredOfflineMapMetadata> expiredOfflineMapMetadataList) {
        Gson gson = getGson();
        // Stored in the protected file; an empty list encodes as [] and reads back as an empty
        // list.
        String json = gson.toJson(expiredOfflineMapMetadataList);
        setStringValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_EXPIRED_DOWNLOAD_MAP, json);
    }

    /**
     * 期限切れダウンロードマップリストを取得する
     * 存在しない場合、空のリストを返す
     * @return 期限切れダウンロードマップリスト
     */
    public static List<ExpiredOfflineMapMetadata> getExpiredDownloadMap() {
        Gson gson = getGson();
        String json = getStringValue(SHARED_PROTECTED_PREFERENCES_NAME, SHARED_PREFERENCES_KEY_EXPIRED_DOWNLOAD_MAP, "");
        // TypeToken keeps the element type through erasure, so Gson builds
        // ExpiredOfflineMapMetadata objects rather than generic maps.
        Type listOfExpiredDownloadMap = TypeToken.getParameterized(List.class, ExpiredOfflineMapMetadata.class).getType();
        List<ExpiredOfflineMapMetadata> expiredOfflineMapMetadataList = gson.fromJson(json, listOfExpiredDownloadMap);
        // Gson yields null for the empty-string default, which becomes Collections.emptyList();
        // that list cannot be modified, so callers that add entries must copy it first.
        return expiredOfflineMapMetadataList != null ? expiredOfflineMapMetadataList : Collections.emptyList();
    }
}
