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

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_MULTI_SETTINGS_UPDATE = "key_multi_settings_update";

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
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
        SharedPreferences preferences = getPreferences(context);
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
