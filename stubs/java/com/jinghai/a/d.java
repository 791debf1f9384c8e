package com.jinghai.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jinghai.won.io.NtLn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's offer list (the real SDK is not served by any registry). Loading a
 * list of packages offers each of them, reported on the main thread; nothing is fetched.
 */
public class d {
    private final List<String> mOffers = new ArrayList<>();
    private NtLn mListener;

    public void a(Context context, int pid, NtLn listener) {
        mListener = listener;
    }

    /** Loads offers for the given packages. */
    public void a(final List<String> packages) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (packages == null || packages.isEmpty()) {
                    mListener.onError(0);
                    return;
                }
                mOffers.clear();
                mOffers.addAll(packages);
                mListener.onLoaded();
            }
        });
    }

    /** Offer count. */
    public int a() {
        return mOffers.size();
    }

    /** Offer title. */
    public String b(int index) {
        return mOffers.get(index);
    }

    /** Offer icon. */
    public Object a(int index) {
        return null;
    }
}
