package com.baidu.simeji.common.tracker;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

/**
 * Timing log for debugging, active only while TIME_DEBUG is set.
 */
public class TimeTracker {

    private static final String TAG = "TimeTracker";

    public static boolean TIME_DEBUG = false;

    public static void endTrack(String event, Bundle extras) {
        if (TIME_DEBUG) {
            Log.d(TAG, event + " ended at " + SystemClock.elapsedRealtime() + " " + extras);
        }
    }
}
