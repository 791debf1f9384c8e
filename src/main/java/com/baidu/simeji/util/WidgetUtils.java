package com.baidu.simeji.util;

import android.os.SystemClock;

/**
 * Click guards.
 */
public class WidgetUtils {

    private static final long FAST_CLICK_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * True for a click that comes within 500 ms of the last accepted one.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
