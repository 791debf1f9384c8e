/*
 * A main-looper Handler singleton that turns showToast calls from any thread into messages, so
 * toasts are made and shown on the main thread. Each show cancels the previous toast and any
 * pending timed cancel. A set show time applies to the next show handled and is then reset to
 * zero.
 */
package com.baidu.simeji.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.simeji.App;

/**
 * Shows toasts from any thread. A new toast replaces the one showing. setShowTime, called with or
 * right after showToast, cuts the next toast short after that many milliseconds.
 */
public class ToastShowHandler extends Handler {

    private static final int MSG_SHOW = 1;
    private static final int MSG_CANCEL = 2;

    private static ToastShowHandler sInstance;

    private Toast mToast;
    private int mShowTime;

    private ToastShowHandler() {
        // Binding to the main looper makes handleMessage run on the UI thread, whatever thread
        // first called getInstance.
        super(Looper.getMainLooper());
    }

    public static synchronized ToastShowHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ToastShowHandler();
        }
        return sInstance;
    }

    public void showToast(String text) {
        obtainMessage(MSG_SHOW, Toast.LENGTH_SHORT, 0, text).sendToTarget();
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        // The string is resolved on the calling thread. The message carries the text in obj and
        // the duration in arg1.
        obtainMessage(MSG_SHOW, duration, 0, App.instance.getString(resId)).sendToTarget();
    }

    public void setShowTime(int showTime) {
        mShowTime = showTime;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                // Any pending timed cancel belongs to an earlier toast, which is cancelled right
                // below in any case.
                removeMessages(MSG_CANCEL);
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(App.instance, (String) msg.obj, msg.arg1);
                mToast.show();
                // Example: setShowTime(1200) followed by showToast("hi") cancels that toast 1200
                // ms after it shows. Clearing mShowTime means later toasts keep their normal
                // duration.
                if (mShowTime > 0) {
                    sendMessageDelayed(obtainMessage(MSG_CANCEL, mToast), mShowTime);
                    mShowTime = 0;
                }
                break;
            case MSG_CANCEL:
                ((Toast) msg.obj).cancel();
                break;
        }
    }
}
