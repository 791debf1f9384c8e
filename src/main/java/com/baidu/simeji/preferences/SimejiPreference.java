package com.baidu.simeji.preferences;

import android.content.Context;

/**
 * Settings of the main process, with the version the app last ran as. They are kept in the main
 * process' file, which App fills from an old MultiProcessPreference.xml before it reads the
 * previous version.
 */
public class SimejiPreference {

    private static final PreferenceFile FILE = SimejiMainProcesspreference.FILE;

    private static final String KEY_PREV_VERSION_CODE = "key_prev_version_code";
    private static final String KEY_PREV_VERSION_NAME = "key_prev_version_name";

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        FILE.saveBoolean(context, key, value);
    }

    public static long getLongPreference(Context context, String key, long defValue) {
        return FILE.getLong(context, key, defValue);
    }

    public static void saveLongPreference(Context context, String key, long value) {
        FILE.saveLong(context, key, value);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return FILE.getString(context, key, defValue);
    }

    public static void saveStringPreference(Context context, String key, String value) {
        FILE.saveString(context, key, value);
    }

    /**
     * 0 when the app has not run before.
     */
    public static int getPrevVersionCode(Context context) {
        return FILE.getInt(context, KEY_PREV_VERSION_CODE, 0);
    }

    public static void savePrevVersionCode(Context context, int versionCode) {
        FILE.saveInt(context, KEY_PREV_VERSION_CODE, versionCode);
    }

    public static String getPrevVersionName(Context context) {
        return FILE.getString(context, KEY_PREV_VERSION_NAME, "");
    }

    public static void savePrevVersionName(Context context, String versionName) {
        FILE.saveString(context, KEY_PREV_VERSION_NAME, versionName);
    }
}
