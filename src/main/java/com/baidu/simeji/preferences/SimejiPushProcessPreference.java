/*
 * Holds boolean settings in its own private file, SimejiPushProcessPreference.
 */
package com.baidu.simeji.preferences;

import android.content.Context;

/**
 * Settings of the push process.
 */
public class SimejiPushProcessPreference {

    private static final PreferenceFile FILE = new PreferenceFile("SimejiPushProcessPreference", Context.MODE_PRIVATE);

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return FILE.getBoolean(context, key, defValue);
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        FILE.saveBoolean(context, key, value);
    }
}
