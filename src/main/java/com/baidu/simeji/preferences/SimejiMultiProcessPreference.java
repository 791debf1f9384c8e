package com.baidu.simeji.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;

/**
 * Settings shared by all processes. The file is opened in multi-process mode, so a value saved in
 * one process is read back in the others.
 */
public class SimejiMultiProcessPreference {

    public static final String PREFERENCE_NAME = "SimejiMultiProcessPreference";

    @SuppressWarnings("deprecation")
    private static final PreferenceFile FILE = new PreferenceFile(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_MULTI_SETTINGS_UPDATE = "key_multi_settings_update";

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
     * A random id made on the first call and kept from then on.
     */
    public static synchronized String getUserId(Context context) {
        String userId = getStringPreference(context, KEY_USER_ID, null);
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "");
            saveStringPreference(context, KEY_USER_ID, userId);
        }
        return userId;
    }

    /**
     * Installs that predate this file kept their settings in the default preferences. Those are
     * copied here once (values already set here win), then key_multi_settings_update marks the
     * settings as updated; a fresh install sets that flag itself.
     */
    public static void update(Context context) {
        if (getBooleanPreference(context, KEY_MULTI_SETTINGS_UPDATE, false)) {
            return;
        }
        SharedPreferences preferences = FILE.get(context);
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, ?> old = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        for (Map.Entry<String, ?> entry : old.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (preferences.contains(key)) {
                continue;
            }
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        editor.putBoolean(KEY_MULTI_SETTINGS_UPDATE, true);
        editor.apply();
    }
}
