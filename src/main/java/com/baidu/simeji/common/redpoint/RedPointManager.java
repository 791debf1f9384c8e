package com.baidu.simeji.common.redpoint;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Red points by key. Points set from messages ({"key": ..., "value": "1"} shows, any other value
 * hides) are kept in the multi-process settings until cleared. putRedPoint decides for a key in
 * this process from then on, over the kept value, until the key is cleared or set by a message.
 */
public class RedPointManager {

    private static final String KEY_PREFIX = "key_red_point_";

    private static RedPointManager sInstance;

    private final Map<String, Boolean> mRedPoints = new HashMap<>();

    private RedPointManager() {
    }

    public static synchronized RedPointManager getInstance() {
        if (sInstance == null) {
            sInstance = new RedPointManager();
        }
        return sInstance;
    }

    public synchronized boolean isRedPointAvailable(Context context, String key) {
        Boolean redPoint = mRedPoints.get(key);
        if (redPoint != null) {
            return redPoint;
        }
        return SimejiMultiProcessPreference.getBooleanPreference(context, KEY_PREFIX + key, false);
    }

    /**
     * Clears the red point of key, if one is showing.
     */
    public synchronized void clearRedPoint(Context context, String key) {
        if (isRedPointAvailable(context, key)) {
            mRedPoints.remove(key);
            SimejiMultiProcessPreference.saveBooleanPreference(context, KEY_PREFIX + key, false);
        }
    }

    public synchronized void putRedPoint(String key, boolean show) {
        mRedPoints.put(key, show);
    }

    public synchronized void handleMessage(Context context, JSONArray items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String key = item != null ? item.optString("key") : null;
            if (!TextUtils.isEmpty(key)) {
                mRedPoints.remove(key);
                SimejiMultiProcessPreference.saveBooleanPreference(context, KEY_PREFIX + key, "1".equals(item.optString("value")));
            }
        }
    }
}
