package com.baidu.simeji.common.util;

import android.util.Log;

/**
 * Reports unexpected states; they are written to the error log.
 */
public class SimejiLog {

    private static final String TAG = "SimejiLog";

    public static void uploadException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void uploadException(String info) {
        Log.e(TAG, info);
    }
}
