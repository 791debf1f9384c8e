/*
 * Holds boolean and int settings in the private file SimejiSkinProcessPreference, including the
 * version code saved by savePrevVersionCode. The key has the same text as SimejiPreference's
 * previous version code key, but this file is separate, so the two values never overwrite each
 * other.
 */
package com.baidu.simeji.preferences;

import android.content.Context;

/**
 * Settings of the skin process, with the version that process last ran as.
 */
public class SimejiSkinProcessPreference {

    private static final PreferenceFile FILE = new PreferenceFile("SimejiSkinProcessPreference", Context.MODE_PRIVATE);

    private static final String KEY_PREV_VERSION_CODE = "key_prev_version_code";

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        FILE.saveBoolean(context, key, value);
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        return FILE.getInt(context, key, defValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        FILE.saveInt(context, key, value);
    }

    /**
     * 0 when the skin process has not run before.
     */
    public static int getPrevVersionCode(Context context) {
        // The default 0 comes back until savePrevVersionCode has stored a value in this file.
        return FILE.getInt(context, KEY_PREV_VERSION_CODE, 0);
    }

    public static void savePrevVersionCode(Context context, int versionCode) {
        FILE.saveInt(context, KEY_PREV_VERSION_CODE, versionCode);
    }
}
