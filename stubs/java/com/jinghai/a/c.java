package com.jinghai.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jinghai.won.io.DoLn;

/**
 * Stand-in for the ad SDK's native ad (the real SDK is not served by any registry). Loading
 * reports onLoaded on the main thread with a plain ad naming its placement; nothing is fetched.
 */
public class c {
    private final Object mPid;
    private DoLn mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public c(Context context, Object pid, int type) {
        mPid = pid;
    }

    public void a(DoLn listener) {
        mListener = listener;
    }

    /** Loads the ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                mLoaded = true;
                mListener.onLoaded();
            }
        });
    }

    /** Title. */
    public String c() {
        return mLoaded ? "Ad " + mPid : null;
    }

    /** Destroys the ad. */
    public void d() {
        mDestroyed = true;
        mListener = null;
    }

    /** Call-to-action text; none, so the caller's default shows. */
    public String e() {
        return null;
    }

    /** Rating. */
    public float f() {
        return 0f;
    }

    /** Description. */
    public String g() {
        return "";
    }

    /** Marks the ad as shown. */
    public void h() {
    }

    /** Icon. */
    public Object i() {
        return null;
    }
}
