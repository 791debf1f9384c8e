package com.baidu.simeji.common.statistic;

import android.util.Log;

/**
 * Event log of the app. Events are written to the log; nothing is uploaded.
 */
public class StatisticUtil {

    private static final String TAG = "StatisticUtil";

    /**
     * Minutes between two UU reports, as the server last set it.
     */
    public static int sUuDuration = 30;

    public static void onEvent(int event) {
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(int event, String value) {
        Log.d(TAG, "event " + event + " " + value);
    }

    public static void onEvent(int event, int value) {
        Log.d(TAG, "event " + event + " " + value);
    }

    public static void uploadUU(int type) {
        Log.d(TAG, "uu " + type + " every " + sUuDuration + " min");
    }
}
