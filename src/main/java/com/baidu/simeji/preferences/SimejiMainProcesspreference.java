/*
 * Holds boolean and int settings in the private file SimejiMainProcesspreference. FILE has package
 * visibility, so SimejiPreference reads and writes the same file through it.
 */
package com.baidu.simeji.preferences;

import android.content.Context;

/**
 * Settings read and written by the main process only.
 */
public class SimejiMainProcesspreference {

    /**
     * The file is opened with MODE_PRIVATE, not multi-process mode.
     */
    static final PreferenceFile FILE = new PreferenceFile("SimejiMainProcesspreference", Context.MODE_PRIVATE);

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return FILE.getBoolean(context, key, defValue);
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        FILE.saveBoolean(context, key, value);
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        return FILE.getInt(context, key, defValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        FILE.saveInt(context, key, value);
    }
}
