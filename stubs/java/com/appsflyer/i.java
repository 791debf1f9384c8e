package com.appsflyer;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the attribution SDK's entry point (the SDK is not served here). It tracks nothing
 * and never reports a conversion.
 */
public class i {
    private static final i INSTANCE = new i();

    public static i a() {
        return INSTANCE;
    }

    public void a(Application application, String devKey) {
    }

    public void b(String customerUserId) {
    }

    public void a(Context context, g listener) {
    }
}
