/*
 * Wraps one named SharedPreferences file in the given mode, with typed reads and writes. Every
 * call opens the file again through the Context. Reads return defValue when the key is absent.
 * Writes go through apply(), so the new value can be read back at once in this process while the
 * disk write finishes later.
 */
package com.baidu.simeji.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file, opened by its name in the given mode.
 */
final class PreferenceFile {

    private final String mName;
    private final int mMode;

    PreferenceFile(String name, int mode) {
        mName = name;
        mMode = mode;
    }

    /**
     * The file is looked up by name and mode on each call, so it does not depend on the Context
     * kept from an earlier call.
     */
    SharedPreferences get(Context context) {
        return context.getSharedPreferences(mName, mMode);
    }

    boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    void saveInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    void saveLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    void saveString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
