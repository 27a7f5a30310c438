/*
 * Collects app-wide constants: shared-preference key names with their defaults, theme, font and
 * background ids, file names, ad and feature settings, lists of package-name suffixes, and two
 * mutable static flags. Keys and defaults pair up by name, for example KEY_THEME_ID with
 * DEFAULT_THEME_ID. Of the three methods that take a Context, only getKeyboardID reads it; the
 * other two return fixed values.
 */
package com.zalnotor.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String BACKUP_FILE_NAME = "backup.txt";

    public static final String ADDED_WORD_FILE_NAME = "added.txt";

    public static final int ALARM_ID = 101;

    /**
     * Ignores the Context and returns the same fixed string on every call.
     */
    public static final String getInterstitialUintID(Context context) {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    public static final String LOG_TAG = "TamilArabicDictionary";

    /**
     * Values stored under KEY_BACKGROUND_TYPE; DEFAULT_BACKGROUND_TYPE (0) equals
     * BACKGROUND_TYPE_RES.
     */
    public static final int BACKGROUND_TYPE_RES = 0;
    public static final int BACKGROUND_TYPE_IMG = 1;

    public static final int DEFAULT_BACKGROUND_TYPE = 0;

    public static final String KEY_BACKGROUND_TYPE = "KEY_BACKGROUND_TYPE";
    public static final String KEY_BACKGROUND_INDEX = "KEY_BACKGROUND_INDEX";
    public static final String KEY_FONT_FACTOR_ENGLISH = "KEY_FONT_FACTOR_ENGLISH";
    /**
     * The stored key string differs from the constant's name; changing the string would orphan
     * values already saved under the old key.
     */
    public static final String KEY_FONT_FACTOR_OTHER = "KEY_FONT_FACTOR_BENGALI";
    public static final String KEY_THEME_ID = "KEY_THEME_ID";
    public static final String KEY_APP_FONT = "KEY_APP_FONT";
    public static final String KEY_SHOW_SETTINGS = "KEY_SHOW_SETTINGS";

    public static final String IN_APP_PURCHASE_REMOVE_ADS = "removeads";
    public static final String KEY_BUILT_IN_KEYBOARD_ON_OFF = "KEY_BUILT_IN_KEYBOARD_ON_OFF";
    public static final String KEY_AUTO_SEARCH_ON_OFF = "KEY_AUTO_SEARCH_ON_OFF";

    /**
     * The leading dot lets each entry be tested with endsWith against a package name, the same way
     * getKeyboardID tests ".th".
     */
    public static final String[] BUILT_IN_KEYBOARD = {".ar", ".bn", ".gu", ".ur", ".mr", ".ne", ".hi", ".pa", ".km", ".ta", ".te", ".kn"};
    /**
     * Splits on any run of characters other than ASCII letters, together with the spaces around
     * it; "don't stop" splits into "don", "t" and "stop".
     */
    public static final String ENG_SPLITTING_REG_EXP = "\\s*[^a-zA-Z]+\\s*";
    /**
     * In Java regex the nested brackets form a union inside one character class. It splits on runs
     * of space, comma, dot, colon, slash, '!', '?' and '+', and also on the literal '*' and '|'
     * characters; "a, b" splits into "a" and "b".
     */
    public static final String OTHER_SPLITTING_REG_EXP = "[[ ]*|[,]*|[\\.]*|[:]*|[/]*|[!]*|[?]*|[+]*]+";
    public static final String DATABASE_NAME = "db";


    public static final String KEY_MAX_NUMBER_OF_HISTORY_ENTRY = "KEY_MAX_NUMBER_OF_HISTORY_ENTRY";
    public static final String KEY_NUMBER_OF_QUESTIONS_IN_TEST = "KEY_NUMBER_OF_QUESTIONS_IN_TEST";
    public static final String KEY_SHOW_OTHERS_TO_ENGLISH_ALERT = "KEY_SHOW_OTHERS_TO_ENGLISH_ALERT";
    public static final String KEY_FULL_SCREEN_ON_OFF = "KEY_FULL_SCREEN_ON_OFF";
    public static final String KEY_HOLO_STYLE_ON_OFF = "KEY_HOLO_STYLE_ON_OFF";
    public static final String KEY_CURRENT_STUDY_PLAN = "KEY_CURRENT_STUDY_PLAN";
    public static final String KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME = "KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME";
    public static final String KEY_HISTORY_DATA_UPDATE_TIME = "KEY_HISTORY_DATA_UPDATE_TIME";
    public static final String KEY_REGISTERED_IN_CALENDAR = "KEY_REGISTERED_IN_CALENDAR";
    public static final String KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF = "KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF";
    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_WORD = "KEY_WORD";
    public static final String KEY_LAST_SHOWN_POPUP_MESSAGE_ID = "KEY_LAST_SHOWN_POPUP_MESSAGE_ID";

    public static final boolean DEFAULT_SHOW_OTHERS_TO_ENGLISH_ALERT = true;
    public static final boolean DEFAULT_COPY_SCANNER_ON_OFFF = false;
    public static final boolean DEFAULT_BUILT_IN_KEYBOARD_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_AUTO_SEARCH_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_HOLO_STYLE_ON_OFF_VALUE = true;
    public static final boolean DEFAULT_FULL_SCREEN_ON_OFF_VALUE = false;
    public static final boolean DEFAULT_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF = false;
    public static final int DEFAULT_INTERSTITIAL_DIVISOR = 24;
    public static final int DEFAULT_MAX_NUMBER_OF_HISTORY_ENTRY = 500;
    public static final int DEFAULT_NUMBER_OF_QUESTIONS_IN_TEST = 20;

    public static final int CURRENT_POPUP_MESSAGE_ID = 2;
    public static final int DEFAULT_LAST_SHOWN_POPUP_MESSAGE_ID = 0;

    public static final int DEFAULT_BACKGROUND_INDEX = 14;
    public static final int INTERSTIAL_AD_DELAY = 2000;

    // * //Font name/////////////////////////////////
    public static final String FONT_NAME = "Lohit-Tamil.ttf";
    // * //Font id name/////////////////////////////
    public static final int FONT_CENTURY_GOTHIC = 0;
    public static final int FONT_DEFAUT = 1;

    /**
     * "ar" is in the code list of com.zalnotor.tts.TTSUtils, so getLanguageCode passes it through
     * unchanged.
     */
    public static final String FROM_LANGUAGE_CODE = "ar";

    public static final String LAST_COPY_TIME = "LAST_COPY_TIME";
    public static final String COPY_SCANNER_ON_OFF = "COPY_SCANNER_ON_OFF";

    /**
     * Theme ids 0 to 5 are stored under KEY_THEME_ID; DEFAULT_THEME_ID 0 is THEME_ID_HOLO_LIGHT.
     */
    public static final int THEME_ID_HOLO_LIGHT = 0;
    public static final int THEME_ID_HOLO_DARK = 1;
    public static final int THEME_ID_HOLO_LIGHT_FULLSCREEN = 2;
    public static final int THEME_ID_HOLO_DARK_FULLSCREEN = 3;
    public static final int THEME_ID_LIGHT = 4;
    public static final int THEME_ID_DARK = 5;
    /**
     * Matches THEME_ID_HOLO_LIGHT.
     */
    public static final int DEFAULT_THEME_ID = 0;

    public static final float DEFAULT_FONT_FACTOR_ENGLISH = 1.0f;
    public static final float DEFAULT_FONT_FACTOR_OTHER = 1.0f;
    public static final float BENGALI_SPACING_FACTOR = .4f;

    /**
     * Always returns null, so every caller has to cope with a missing id.
     */
    public static final String getFacebookAppID(Context context) {
        return null;
    }

    /**
     * Builds a new mutable list on each call; for any package not ending in ".th" it is empty,
     * never null.
     */
    static public final List<String> getKeyboardID(Context context) {
        List<String> ids = new ArrayList<String>();

        // Thai builds list known third-party keyboard packages
        if (context.getPackageName().endsWith(".th")) {
            ids.add("com.klye.ime.latin");
            ids.add("net.siamdev.nattster.manman");
        }
        return ids;
    }

    public static final String MORE_APP_LINK =  "http://apps.example/appsupport/gallery/";

    public static final String KEY_SHOW_MORE_APPLICATION_DATE = "show_more_application_date";
    /**
     * Unlike its neighbours it is not final, so it can be reassigned at run time;
     * MoreApplicationHandlingTask passes it to Utils.getJsonDataUTF8.
     */
    public static String MORE_APPS_FILE = "more_apps.json";
    public static final int MINIMUM_START_COUNT_FOR_AD = 3;


    /**
     * The trailing comma before the closing brace is legal Java and adds no element.
     */
    public static final String[] ENGLISH_LIKE_CHAR_SET = {".af", ".az", ".fr", ".ca", ".de", ".eo", ".hmn", ".it", ".is", ".vi",".tl", ".id",
            ".ig", ".ms",   ".mn", ".tr",  ".es",".id",".no",".ha",".ht",".bs",".ceb",".jw",".yo",".sl", ".sr",".sw",".sq",".so", ".zu",};

    /**
     * MoreApplicationHandlingTask uses these as zero-based positions in the JSON array read from
     * MORE_APPS_FILE, not as values of an id field; each must be below that array's length.
     */
    public static final int[] MORE_APPS_IDS = {3, 5, 9, 21, 22, 23};

    /**
     * Plain mutable statics shared across the process, reset to false whenever the process starts.
     */
    public static boolean IS_APPLIACTION_ALIVE = false;
    public static boolean IS_AD_LOADED = false;
}
