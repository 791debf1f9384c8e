/*
 * Shows a ranked list of emojis that users can commit or vote on inside the emoji panel. loadData
 * either fills the adapter from a JSON cache kept in preferences, if it was saved less than six
 * hours ago, or asks DicRankingManager for fresh data. The manager answers through
 * loadDataComplete or loadDataFail, and both set the ViewLoaderManager status. Fresh results are
 * capped at twenty rows and written back to the cache, and they raise a red-point notice when they
 * differ from what was cached. Votes change a mark count locally, update the liked-emoji
 * dictionary and are sent through the manager. Detaching from the window cancels the request and
 * drops the manager, and loadData later builds a new one.
 */
package com.baidu.simeji.inputview.convenient.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.components.ViewLoaderManager;
import com.baidu.simeji.inputview.convenient.AbstractLoadPage;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.baidu.simeji.preferences.SimejiPreference;
import com.baidu.simeji.ranking.DicRankingData;
import com.baidu.simeji.ranking.DicRankingManager;
import com.baidu.simeji.ranking.RankingDataListener;
import com.baidu.simeji.symbol.EmojiLikeDicDataManager;
import com.baidu.simeji.symbol.SymbolWord;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingEmojiListPage extends AbstractLoadPage implements RankingDataListener {

    private static final String TAG = "RankingEmojiListPage";
    /**
     * 1000 * 3600 * 6 = 21,600,000 ms, so cached rankings are reused for six hours after the last
     * save.
     */
    private static final long CACHE_TIME = 1000 * 3600 * 6L;
    /**
     * Upper bound on the rows kept from a network result; for example, 35 items are cut to the
     * first 20.
     */
    private static final int RANK_NUM = 20;

    private final String mTitle = "Ranking";
    private RankingEmojiListAdapter mAdapter;
    /**
     * Set only by loadDataComplete and cleared on detach; isLoadingFinished reads it.
     */
    private List<Object> mData;
    /**
     * Created in the constructor, and again in loadData if a detach has set it to null; this page
     * is its callback listener.
     */
    DicRankingManager mDickRanking;
    private ListView mListView;
    Context mContext;
    /**
     * Empty vertical header added to the list in getPrimaryView; the FAQ tips manager adds its
     * view here and removes it again.
     */
    LinearLayout mLlHeadInclude;

    public RankingEmojiListPage(Context context, IEmojiScene iEmojiScene) {
        super(context);
        mContext = context;
        mAdapter = new RankingEmojiListAdapter(mContext, iEmojiScene);
        mAdapter.setOnClickListener(mClickListener);
        mDickRanking = new DicRankingManager();
        mDickRanking.init(mContext);
        mDickRanking.setCallbackListener(this);
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        // Removes any FAQ tip view that a text click put into the header, so it is not left there
        // once the page is hidden.
        faqTipsManager.removeEmojiFaqView(mLlHeadInclude);
    }

    @Override
    public String getPageTitle() {
        return mTitle;
    }

    /**
     * Shared by the adapter's rows. Each clicked view carries its DicRankingData as its tag, and
     * the view id picks the action.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DicRankingData tag = (DicRankingData) v.getTag();
            switch (v.getId()) {
                case R.id.item_emoji_page_text:
                    // Tapping the emoji text shows the FAQ tip in the header and logs the event,
                    // then commits the candidate string through the keyboard action listener.
                    faqTipsManager.getEmojiFaqViewWithAnimation(v.getContext(), mLlHeadInclude);
                    StatisticUtil.onEvent(100272);
                    EmojiUtils.commitEmoji(getKeyboardActionListener(), tag.mCandidate, v, "Ranking", false);
                    break;
                case R.id.ranking_vote_img:
                    // Flips the vote. For example, an unmarked item with 41 marks becomes marked
                    // with 42, and a second tap brings it back to unmarked with 41.
                    if (tag.mIsMarked) {
                        tag.mIsMarked = false;
                        --tag.mMarkNum;
                    } else {
                        tag.mIsMarked = true;
                        ++tag.mMarkNum;
                    }
                    // The local dictionary and the manager both receive the new flag; the
                    // statistic is sent only when a vote is added.
                    addOrDelWordToLocal(tag, tag.mIsMarked);
                    mDickRanking.mark(tag, "");
                    v.setSelected(tag.mIsMarked);
                    if (tag.mIsMarked) {
                        StatisticUtil.onEvent(100154);
                    }
                    // The vote count text sits in the same row as the vote image, so it is looked
                    // up through the image's parent.
                    View view = (View) v.getParent();
                    if (view != null) {
                        TextView votes = view.findViewById(R.id.votes);
                        if (votes != null) {
                            votes.setText(MarkNumFormatter.getFormattedMarkNum(tag.mMarkNum));
                        }
                    }

                    EmojiViewProvider.getInstance().updateEmojiView(mContext, v, tag.mIsMarked);
                    break;
            }
        }
    };

    /**
     * Mirrors a vote into EmojiLikeDicDataManager: a like when the vote is added and a dislike
     * when it is removed. Items with a null stroke or candidate are skipped. The item's id is
     * stored as the word's ext.
     */
    final void addOrDelWordToLocal(DicRankingData data, boolean add) {
        if (data.mStroke == null || data.mCandidate == null) {
            return;
        }
        String stroke = data.mId;
        String candidate = data.mCandidate;
        SymbolWord word = new SymbolWord();
        word.candidate = candidate;
        word.ext = stroke;
        if (add) {
            word.attribute = 1;
            EmojiLikeDicDataManager.getInstance().like(mContext, word);
        } else {
            word.attribute = 1;
            EmojiLikeDicDataManager.getInstance().dislike(mContext, word);
        }
    }

    @Override
    public void loadData() {
        // onViewDetachedFromWindow sets the manager to null, so a page shown again after a detach
        // needs a new manager wired to this listener.
        if (mDickRanking == null) {
            mDickRanking = new DicRankingManager();
            mDickRanking.init(mContext);
            mDickRanking.setCallbackListener(this);
        }

        // A missing timestamp reads as 0, so the first call always finds the cache stale and goes
        // to the network.
        long lastReqTime = SimejiPreference.getLongPreference(mContext, "key_cache_emoji_ranking_data_time", 0);
        boolean needReq = (System.currentTimeMillis() - lastReqTime) > CACHE_TIME;
        if (needReq) {
            mDickRanking.requestData(1, "");
            return;
        }

        // Cache path: rebuilds DicRankingData items from the same JSON fields that saveDataToLocal
        // writes.
        String cacheData = SimejiPreference.getStringPreference(mContext, "key_cache_emoji_ranking_data", "");
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                JSONArray array = new JSONArray(cacheData);
                int len = array.length();
                if (len > 0) {
                    ArrayList<Object> data = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        DicRankingData item = new DicRankingData();
                        item.mId = jsonObject.optString("id");
                        item.mStroke = jsonObject.optString("stroke");
                        item.mCandidate = jsonObject.optString("candidate");
                        item.mMarkNum = jsonObject.optInt("num");
                        item.mRanking = jsonObject.optInt("ranking");
                        data.add(item);
                    }

                    // The cache holds no mIsMarked field, so the rebuilt list goes through fitMark
                    // before it reaches the adapter.
                    mDickRanking.refreshData();
                    mDickRanking.fitMark(data);
                    // This path fills the adapter but not mData, so isLoadingFinished still
                    // returns false after a cache load.
                    mAdapter.setData(data);

                    ViewLoaderManager viewLoaderManager = getViewLoaderManager();
                    if (viewLoaderManager != null) {
                        viewLoaderManager.setStatus(1);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached when the cache is empty, holds an empty array or fails to parse; it falls back
        // to a network request.
        mDickRanking.requestData(1, "");
    }

    @Override
    public View getPrimaryView(LayoutInflater inflater, ViewGroup container) {
        mListView = (ListView) inflater.inflate(R.layout.layout_emoji_page_listview, null);
        // Sets the cache color hint to 0 and draws the theme's divider color, if a theme is set,
        // as a 1-pixel line, with 2dp of horizontal padding.
        mListView.setCacheColorHint(0);
        ITheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            int color = theme.getModelColor("convenient", "emoji_ranking_divider_color");
            mListView.setDivider(new ColorDrawable(color));
        }
        mListView.setDividerHeight(1);
        int padding = DensityUtil.dp2px(mContext, 2f);
        mListView.setPadding(padding, 0, padding, 0);
        // The header is added before setAdapter, because older ListView versions throw if a header
        // is added after the adapter.
        mLlHeadInclude = new LinearLayout(container.getContext());
        mLlHeadInclude.setOrientation(LinearLayout.VERTICAL);
        mListView.addHeaderView(mLlHeadInclude);
        mListView.setAdapter(mAdapter);
        return mListView;
    }

    @Override
    public boolean isLoadingFinished() {
        // True only after a network result that has at least one item.
        return mData != null && !mData.isEmpty();
    }

    @Override
    public void loadDataComplete(Object data, int response_id) {
        // Results that arrive after a detach, once the manager is null, are ignored.
        if (mDickRanking != null) {
            ArrayList<Object> list = (ArrayList<Object>) data;
            mDickRanking.fitMark(list);
            mData = list;
            // subList gives a view of the first RANK_NUM items, so both the adapter and the cache
            // see at most 20 rows.
            if (mData != null && mData.size() > RANK_NUM) {
                mData = mData.subList(0, RANK_NUM);
            }
            mAdapter.setData(mData);
            // Saving also refreshes the cache timestamp, so a loadData within the next six hours
            // uses the cache.
            saveDataToLocal(mData);
            ViewLoaderManager viewLoaderManager = getViewLoaderManager();
            if (viewLoaderManager != null) {
                viewLoaderManager.setStatus(1);
            }
        }
    }

    @Override
    public void loadDataFail() {
        // The status is set one second later on the calling thread, which must have a Looper
        // because a plain Handler is built there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewLoaderManager viewLoaderManager = getViewLoaderManager();
                if (viewLoaderManager != null) {
                    viewLoaderManager.setStatus(2);
                }
            }
        }, 1000);
    }

    @Override
    public void checkDataComplete() {
    }

    @Override
    public View getErrorView(LayoutInflater inflater, ViewGroup rootView) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_page_error_ranking, rootView, false);
        // Refresh resets the status to 0 first, then calls loadData again, which may serve the
        // cache or go to the network.
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewLoaderManager viewLoaderManager = getViewLoaderManager();
                if (viewLoaderManager != null) {
                    viewLoaderManager.setStatus(0);
                }

                loadData();
            }
        });
        return view;
    }

    /**
     * Writes id, stroke, candidate, num and ranking for each item. Entries that are not
     * DicRankingData are skipped, and an item that fails to serialize is dropped.
     */
    private void saveDataToLocal(List<Object> list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            if (item instanceof DicRankingData) {
                DicRankingData data = (DicRankingData) item;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", data.mId);
                    jsonObject.put("stroke", data.mStroke);
                    jsonObject.put("candidate", data.mCandidate);
                    jsonObject.put("num", data.mMarkNum);
                    jsonObject.put("ranking", data.mRanking);
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String data = array.toString();
        String cacheData = SimejiPreference.getStringPreference(mContext, "key_cache_emoji_ranking_data", null);
        // Any change from the stored JSON, including the first save when nothing is stored, sets
        // the updated flag, raises the red point for the emoji ranking entry and flags the ranking
        // icon.
        if (TextUtils.isEmpty(cacheData) || !cacheData.equals(data)) {
            SimejiPreference.saveBooleanPreference(mContext, "key_emoji_ranking_updated", true);
            JSONArray redPointArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", "subcandidate_emoji_ranking");
                jsonObject.put("value", "1");
                redPointArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RedPointManager.getInstance().handleMessage(mContext, redPointArray);
            EmojiViewProvider.getInstance().updateEmojiRankingIcon(true);
        }
        // The data and the timestamp are written whether or not the content changed.
        SimejiPreference.saveStringPreference(mContext, "key_cache_emoji_ranking_data", data);
        SimejiPreference.saveLongPreference(mContext, "key_cache_emoji_ranking_data_time", System.currentTimeMillis());
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        // The pending request is cancelled and the listener removed, so no callback reaches this
        // page; loadData builds a new manager later.
        mData = null;
        if (mDickRanking != null) {
            mDickRanking.cancelRequestData();
            mDickRanking.setCallbackListener(null);
            mDickRanking = null;
        }
    }
}
