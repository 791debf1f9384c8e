/*
 * Background job that asks Glide for the downloaded file of a url and reports its absolute path to
 * a callback. Context and callback are both held weakly, so nothing is reported once either has
 * been collected, nor when Glide returns no file or a missing one.
 */
package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;

import com.baidu.simeji.common.util.GlideUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class GlideCachePathRunnable implements Runnable {
    /**
     * Weak references let the pending job keep neither the context nor the callback alive.
     */
    private WeakReference<Context> mContextRef;
    private WeakReference<GlideCachePathCallback> mCallbackRef;
    private String mUrl;

    public GlideCachePathRunnable(Context context, String url, GlideCachePathCallback callback) {
        mContextRef = new WeakReference<>(context);
        mUrl = url;
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public void run() {
        Context context = mContextRef.get();
        if (context != null) {
            // Runs on whatever thread runs this job; GifSearchPage submits it to a worker pool.
            File file = GlideUtils.downloadOnly(context, mUrl);
            if (file != null && file.exists()) {
                GlideCachePathCallback callback = mCallbackRef.get();
                if (callback != null) {
                    callback.onGlideCachePathCallback(file.getAbsolutePath());
                }
            }
        }
    }
}
