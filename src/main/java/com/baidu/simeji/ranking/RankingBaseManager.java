package com.baidu.simeji.ranking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.preferences.SimejiPreference;

import java.util.LinkedList;

/**
 * Base of the ranking managers: loads pages of a ranking from the server and sends marks to it,
 * and keeps the entries the user added that the server does not list yet. Results reach the
 * RankingDataListener on the main thread.
 */
public abstract class RankingBaseManager {

    private static final String KEY_RANKING_VERSION = "key_ranking_version";

    protected Context mContext;
    protected RankingDataListener mListener;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCallbackListener(RankingDataListener listener) {
        mListener = listener;
    }

    /**
     * The local entries (a LinkedList), shown above the server's.
     */
    public abstract Object getLocalData();

    /**
     * @param page   from 1
     * @param params more query parameters ("&amp;name=value"), or ""
     */
    public abstract void requestData(int page, String params);

    /**
     * Sends the entry's mark (liked or not) to the server.
     */
    public abstract void mark(Object data, String params);

    /**
     * Prepares the local entries before they are shown.
     */
    public abstract void processLocalData(LinkedList list);

    /**
     * Stores the server's ranking version; true when a different one was stored before.
     */
    public boolean isVersionChange(int version) {
        long last = SimejiPreference.getLongPreference(mContext, KEY_RANKING_VERSION, -1);
        if (last == version) {
            return false;
        }
        SimejiPreference.saveLongPreference(mContext, KEY_RANKING_VERSION, version);
        return last != -1;
    }

    public void release() {
        mListener = null;
    }
}
