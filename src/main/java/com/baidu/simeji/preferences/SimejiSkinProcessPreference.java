package com.baidu.simeji.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the skin process, with the version that process last ran as.
 */
public class SimejiSkinProcessPreference {

    private static final String PREFERENCE_NAME = "SimejiSkinProcessPreference";

    private static final String KEY_PREV_VERSION_CODE = "key_prev_version_code";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * 0 when the skin process has not run before.
     */
    public static int getPrevVersionCode(Context context) {
        return getPreferences(context).getInt(KEY_PREV_VERSION_CODE, 0);
    }

    public static void savePrevVersionCode(Context context, int versionCode) {
        getPreferences(context).edit().putInt(KEY_PREV_VERSION_CODE, versionCode).apply();
    }
}
