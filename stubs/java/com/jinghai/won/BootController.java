package com.jinghai.won;

import android.content.Context;

/**
 * Stand-in for the ad SDK's boot entry (the real SDK is not served by any registry). The stand-in
 * ads need nothing booted.
 */
public class BootController {

    public static void init(Context context) {
    }
}
