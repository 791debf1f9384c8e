/*
 * Static wrappers write the ad code's messages to the Android log under the tag "AdLog" at debug,
 * info, warning or error level.
 */
package com.baidu.simeji.ad;

import android.util.Log;

/**
 * Log of the ad code; normalStatistic records what happened to an ad request.
 */
public class AdLog {
    private static final String TAG = "AdLog";

    public enum StatisticAction {
        REQ, FILL, ERROR, CLICK
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logE(Throwable e) {
        Log.e(TAG, "error", e);
    }

    /**
     * Only logs, as one info line, for example "statistic SEARCH_SUG MOBOVEE FILL"; nothing is
     * counted or sent elsewhere.
     */
    public static void normalStatistic(AdConsts.AdScene scene, AdConsts.AdType type, StatisticAction action) {
        Log.i(TAG, "statistic " + scene.name() + " " + type.name() + " " + action.name());
    }
}
