package com.baidu.simeji.dictionary.session.helper;

import android.util.Log;

/**
 * The log of the user's behaviour while typing, one behaviour each; the delete behaviour notes the
 * keys let go of (a suggestion picked is "candidate").
 */
public class SessionLogHelper {
    private static final String TAG = "SessionLogHelper";
    private static final SessionLogHelper sInstance = new SessionLogHelper();

    private final DeleteSessionBehavior mDeleteSessionBehavior = new DeleteSessionBehavior();

    public static SessionLogHelper getInstance() {
        return sInstance;
    }

    public DeleteSessionBehavior getDeleteSessionBehavior() {
        return mDeleteSessionBehavior;
    }

    public static class DeleteSessionBehavior {
        public void onKeyUp(String key) {
            Log.d(TAG, "delete session key up " + key);
        }
    }
}
