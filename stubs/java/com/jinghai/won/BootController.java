package com.jinghai.won;

import android.content.Context;

/**
 * Stand-in for the ad SDK's boot entry (the real SDK is not served by any registry). It only keeps
 * the application context for the stand-in ads.
 */
public class BootController {
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
