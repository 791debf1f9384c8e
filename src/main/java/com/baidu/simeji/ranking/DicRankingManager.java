/*
 * Loads ranking pages on a worker thread and parses them into DicRankingData entries. Each result
 * is posted back through mHandler only if no newer request or cancel has come since. Each loaded
 * entry also records a stroke-tab-candidate key in mServerWords, and processLocalData uses those
 * keys to drop the user's own entries once the server lists them. The local entries are rebuilt
 * from ExternalSignalReceiver's words that have no id and a time at or after KEY_LOCAL_SINCE. That
 * mark moves forward each time isVersionChange reports a new version. mark posts a marked or
 * unmarked state for server entries only.
 */
package com.baidu.simeji.ranking;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.data.impl.fetchers.ServerJsonConverter;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.util.WorkerThreadPool;
import com.baidu.simeji.preferences.SimejiPreference;
import com.baidu.simeji.symbol.EmojiLikeDicDataManager;
import com.baidu.simeji.util.ExternalSignalReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The emoji quiz ranking: entries (stroke -> emoji candidate) with their mark counts, a page at a
 * time from the ranking server ({"errno":0,"data":{"version":n,"list":[{id, stroke, candidate,
 * num, ranking}]}}). Marks go to the server and, through ExternalSignalReceiver, to the user's
 * dictionaries. The local entries are the words the user added (user dictionary words without an
 * id) since the last change of the ranking's version.
 */
public class DicRankingManager extends RankingBaseManager {

    /**
     * The page number and then params are appended as is, so params has to carry its own
     * separator.
     */
    static final String URL_LIST = "https://ranking-service.example/smallapp/ranking/androidI18n/quizList?device=android&app_version=1029&page=";
    static final String URL_MARK = "https://ranking-service.example/smallapp/ranking/androidI18n/quizMark?device=android&app_version=1029";

    /**
     * This is the time in milliseconds of the last version change. It stays 0 until the first one,
     * which lets every word with a time of 0 or later count as local.
     */
    private static final String KEY_LOCAL_SINCE = "key_ranking_local_since";

    private final LinkedList<DicRankingData> mLocalData = new LinkedList<>();
    /**
     * Keys are stroke + tab + candidate, for example "lol\tX". Keys from every page loaded are
     * added here, and nothing in this class removes them.
     */
    private final Set<String> mServerWords = new HashSet<>();
    /**
     * Each request takes the next value. A result is delivered only while it still matches, so a
     * newer request or cancelRequestData drops older results.
     */
    private int mRequestId;

    @Override
    public void init(Context context) {
        super.init(context);
        loadLocalData();
    }

    @Override
    public Object getLocalData() {
        return mLocalData;
    }

    /**
     * Reads the local entries again and tells the listener.
     */
    public void refreshData() {
        loadLocalData();
        if (mListener != null) {
            mListener.checkDataComplete();
        }
    }

    /**
     * The words are walked from last to first, so the list is reversed: [A, B, C] becomes [C, B,
     * A]. isNull is true when the id is missing or null. optLong gives 0 when the time is missing,
     * so such a word passes only while since is 0.
     */
    private void loadLocalData() {
        mLocalData.clear();
        long since = SimejiPreference.getLongPreference(mContext, KEY_LOCAL_SINCE, 0);
        JSONArray words = ExternalSignalReceiver.getLocalWords(mContext);
        for (int i = words.length() - 1; i >= 0; i--) {
            JSONObject word = words.optJSONObject(i);
            if (word != null && word.isNull("id") && word.optLong("time") >= since) {
                DicRankingData data = new DicRankingData();
                data.mStroke = word.optString("stroke");
                data.mCandidate = word.optString("candidate");
                mLocalData.add(data);
            }
        }
    }

    /**
     * DicRankingData keeps Object's equals, so this removes that exact instance. The stored word
     * is left untouched.
     */
    public void delLocalData(DicRankingData data) {
        mLocalData.remove(data);
    }

    /**
     * Local entries that the server now lists are shown as the server's.
     */
    @Override
    public void processLocalData(LinkedList list) {
        synchronized (mServerWords) {
            // The walk goes backwards so removing index i does not shift entries not yet checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                DicRankingData data = (DicRankingData) list.get(i);
                if (mServerWords.contains(data.mStroke + '\t' + data.mCandidate)) {
                    list.remove(i);
                }
            }
        }
    }

    @Override
    public boolean isVersionChange(int version) {
        boolean change = super.isVersionChange(version);
        if (change) {
            // Entries added before this moment are no longer local on the next load, and the
            // in-memory list is emptied now.
            SimejiPreference.saveLongPreference(mContext, KEY_LOCAL_SINCE, System.currentTimeMillis());
            mLocalData.clear();
        }
        return change;
    }

    /**
     * Sets mIsMarked of the server's entries from the liked-emoji dictionary.
     */
    public void fitMark(List<Object> list) {
        // Every element must be a DicRankingData, or the cast throws. Local entries, which have no
        // id, keep their mIsMarked.
        for (Object o : list) {
            DicRankingData data = (DicRankingData) o;
            if (data.mId != null) {
                data.mIsMarked = EmojiLikeDicDataManager.getInstance().isLiked(mContext, data.mId);
            }
        }
    }

    @Override
    public void requestData(final int page, final String params) {
        // The token is taken on the calling thread, before the work is queued.
        final int requestId = ++mRequestId;
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Object> list = new ArrayList<>();
                int version = 0;
                boolean loaded = false;
                String data = new ServerJsonConverter(new HttpFetcher(URL_LIST + page + params)).fetch();
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // Any JSONException fails the whole page, for example a missing version or
                        // an item without id. Keys from items parsed before the failure stay in
                        // mServerWords.
                        version = object.getInt("version");
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            DicRankingData entry = new DicRankingData();
                            entry.mId = item.getString("id");
                            entry.mStroke = item.optString("stroke");
                            entry.mCandidate = item.optString("candidate");
                            entry.mMarkNum = item.optInt("num");
                            entry.mRanking = item.optInt("ranking");
                            list.add(entry);
                            synchronized (mServerWords) {
                                mServerWords.add(entry.mStroke + '\t' + entry.mCandidate);
                            }
                        }
                        loaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final boolean success = loaded;
                final int resultVersion = version;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through mHandler. The result is dropped if another request or a
                        // cancel came after this one, or if no listener is set.
                        if (requestId != mRequestId || mListener == null) {
                            return;
                        }
                        if (success) {
                            mListener.loadDataComplete(list, resultVersion);
                        } else {
                            mListener.loadDataFail();
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * Results of the requests made so far are dropped.
     */
    public void cancelRequestData() {
        mRequestId++;
    }

    @Override
    public void mark(Object o, final String params) {
        final DicRankingData data = (DicRankingData) o;
        // Local entries have no id, so they are never sent.
        if (TextUtils.isEmpty(data.mId)) {
            return;
        }
        // The form holds mIsMarked as it is at this call, so the caller sets it before calling
        // mark.
        final FormBody body = new FormBody.Builder()
                .add("id", data.mId)
                .add("mark", data.mIsMarked ? "1" : "0")
                .build();
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(URL_MARK + params).post(body).build();
                // The response body is read and thrown away, and try-with-resources closes the
                // response. Failures are only printed.
                try (Response response = NetworkUtils.getOkHttpClient().newCall(request).execute()) {
                    response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    public void release() {
        super.release();
        // The counter is bumped after release, so any result still in flight is not delivered to
        // the listener.
        cancelRequestData();
    }
}
