package com.baidu.simeji.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the main process, with the version the app last ran as. They are kept in the main
 * process' file, which App fills from an old MultiProcessPreference.xml before it reads the
 * previous version.
 */
public class SimejiPreference {

    private static final String PREFERENCE_NAME = "SimejiMainProcesspreference";

    private static final String KEY_PREV_VERSION_CODE = "key_prev_version_code";
    private static final String KEY_PREV_VERSION_NAME = "key_prev_version_name";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void saveLongPreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveStringPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 0 when the app has not run before.
     */
    public static int getPrevVersionCode(Context context) {
        return getPreferences(context).getInt(KEY_PREV_VERSION_CODE, 0);
    }

    public static void savePrevVersionCode(Context context, int versionCode) {
        getPreferences(context).edit().putInt(KEY_PREV_VERSION_CODE, versionCode).apply();
    }

    public static String getPrevVersionName(Context context) {
        return getPreferences(context).getString(KEY_PREV_VERSION_NAME, "");
    }

    public static void savePrevVersionName(Context context, String versionName) {
        getPreferences(context).edit().putString(KEY_PREV_VERSION_NAME, versionName).apply();
    }
}
