/*
 * Shows the recently sent GIF entries in a grid, lets a tap send one again, and keeps the list in
 * a JSON file. The constructor loads the list, createPageView binds it to a GifHistoryAdapter, and
 * addItemToHistory moves a sent entry to the front. A tap tries a link send, then a local file,
 * and only then starts a download with a spinner on the cell and a 3-second fallback to Glide's
 * cache. The click listener, the download callback and the delayed runnable share mGifData,
 * mDownloadInfo and mSendSuccess, and hiding the page cancels the pending download and fallback.
 */
package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.clean.CleanManager;
import com.baidu.simeji.common.clean.rules.CleanRule;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.network.NetworkUtils.DownloadCallback;
import com.baidu.simeji.common.network.NetworkUtils.DownloadInfo;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.GlideUtils;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.common.util.WorkerThreadPool;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientHistoryPageImpl;
import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;
import com.baidu.simeji.inputview.convenient.gif.data.GifEntry;
import com.baidu.simeji.inputview.convenient.gif.widget.GifViewHolder;
import com.baidu.simeji.util.IShareCompelete;
import com.fly.duemojikeyboard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GifHistoryPage extends ConvenientHistoryPageImpl<GifEntry> {

    /**
     * loadHistory drops any stored entry whose url or path starts with this prefix.
     */
    public static final String ASSET_DYNAMIC_EMOJI_DIR = "asset:///dynamic_emoji/";

    /**
     * isHistoryEmpty returns true below this count, so a list of 5 entries still counts as empty.
     */
    public static final int GIF_THRESHOLD = 6;

    /**
     * Cap on kept entries: addItemToHistory trims the tail past 12, and loadHistory stops once 12
     * valid entries are read.
     */
    public static final int STAMP_COUNT = 12;

    /**
     * Newest first; the same list object is handed to the adapter through setData.
     */
    protected List<GifEntry> mHistoryGif = new ArrayList<>();

    /**
     * Carries the 3-second fallback; removeCallbacksAndMessages(null) clears it on each tap and
     * whenever setUserVisible runs.
     */
    Handler mHandler = new Handler();
    /**
     * Every use checks get() for null, and download and spinner work is skipped when the adapter
     * is gone.
     */
    WeakReference<GifHistoryAdapter> mAdapterRef;
    /**
     * The one download in flight; onFailed compares against it so failures of replaced downloads
     * are ignored.
     */
    DownloadInfo mDownloadInfo;
    /**
     * Entry of the latest tap, read later by the share listener and the delayed runnable, so a
     * newer tap changes what they act on.
     */
    GifEntry mGifData;
    /**
     * Reset to false when a download starts and set once that tap's entry is sent, which stops the
     * fallback and failure handling.
     */
    boolean mSendSuccess;

    IShareCompelete mShareListener = new IShareCompelete() {

        @Override
        public void onSuccess() {
            // Reads mGifData when the share finishes, so it records whatever entry the latest tap
            // chose.
            GifDataProvider.updateHistory(mGifData.path, mGifData.url, mGifData.stardardUrl, mGifData.mp4Url);
            StatisticUtil.onEvent(100069);
        }

        @Override
        public void onFail() {
            // The url is committed as plain text; a new cursor position of 1 leaves the cursor
            // after the inserted text.
            InputViewSwitcher.getInstance().getSimejiIME().mInputMediator.mInputLogic.getConnection().commitText(mGifData.url, 1);
        }
    };

    DownloadCallback mDownloadCallback = new DownloadCallback() {

        @Override
        public void onPending(DownloadInfo downloadInfo) {
        }

        @Override
        public void onDownloading(DownloadInfo downloadInfo, double progress) {
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            resetLoadingStatus(downloadInfo);

            // Set before sending so a fallback still waiting returns at its mSendSuccess check
            // instead of sending a second time.
            mSendSuccess = true;
            GifCommitUtils.sendGif(downloadInfo.path, downloadInfo.link, getKeyboardActionListener(), mShareListener);

            // The event value tells the source: 2 for an mp4 download, 1 for a gif download, 0 for
            // the Glide cache fallback.
            if (downloadInfo.link.endsWith(".mp4")) {
                StatisticUtil.onEvent(200140, 2);
            } else {
                StatisticUtil.onEvent(200140, 1);
            }
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo) {
            // Only the current download, if nothing was sent yet, stops its cell's loading; failures
            // of a download replaced by a newer tap are ignored. A new tap downloads again.
            if (!mSendSuccess && (downloadInfo != null && mDownloadInfo != null && downloadInfo.equals(mDownloadInfo))) {
                resetLoadingStatus(downloadInfo);
            }
        }

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
        }
    };

    /**
     * The position was stored as the download's object when the tap created it, so the cast
     * expects an Integer; -1 clears the adapter's loading position, then the cell's spinner is
     * hidden.
     */
    public void resetLoadingStatus(DownloadInfo downloadInfo) {
        int position = (Integer) DownloadInfo.getObject(downloadInfo);
        if (mAdapterRef != null && mAdapterRef.get() != null) {
            mAdapterRef.get().setLoadingPosition(-1);
            updateLoadingStatus(position, false);
        }
    }

    /**
     * Only cells currently laid out are touched; for an off-screen position findViewByPosition
     * returns null and nothing changes.
     */
    public void updateLoadingStatus(int position, boolean visible) {
        final View primaryView = getPrimaryView();
        if (primaryView != null && primaryView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) primaryView;
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null && recyclerView.getChildViewHolder(view) != null) {
                GifViewHolder holder = (GifViewHolder) recyclerView.getChildViewHolder(view);
                if (holder != null) {
                    holder.setLoadingViewVisible(visible);
                }
            }
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Hiding the page cancels the running download and clears its spinner, and the handler
        // reset below drops the fallback, so nothing is sent while hidden.
        if (!visible && mDownloadInfo != null) {
            NetworkUtils.cancelDownload(mDownloadInfo);
            resetLoadingStatus(mDownloadInfo);
            mDownloadInfo = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public GifHistoryPage() {
        // Loading here fills mHistoryGif before createPageView hands it to the adapter.
        loadHistory();
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The tag holds the cell's adapter position as an Integer; a position outside the
            // current list is ignored.
            Object obj = view.getTag();
            if (obj == null || mHistoryGif == null) {
                return;
            }

            int position = (Integer) obj;
            if (position < 0 || position >= mHistoryGif.size()) {
                return;
            }

            // Drops an earlier tap's pending fallback so only this tap's 3-second timer can fire.
            mHandler.removeCallbacksAndMessages(null);

            mGifData = mHistoryGif.get(position);
            KeyboardActionListener keyboardActionListener = getKeyboardActionListener();

            // first check if is link
            if (GifCommitUtils.sendLink(mGifData)) {
                return;
            }

            // second check if local send file exists
            // last download is needed
            if (GifCommitUtils.isLocalSendFileExists(mGifData)) {
                String path = GifCommitUtils.getLocalSendFilePath(mGifData);
                // The mp4 choice decides both the url passed with the file and the event value.
                if (GifCommitUtils.isSendMp4(mGifData)) {
                    GifCommitUtils.sendGif(path, mGifData.mp4Url, keyboardActionListener, mShareListener);
                    StatisticUtil.onEvent(200140, 2);
                } else {
                    GifCommitUtils.sendGif(path, mGifData.stardardUrl, keyboardActionListener, mShareListener);
                    StatisticUtil.onEvent(200140, 1);
                }
                return;
            }

            // Only one download runs at a time: the previous one is canceled and its cell's
            // spinner cleared.
            if (mDownloadInfo != null) {
                NetworkUtils.cancelDownload(mDownloadInfo);
                resetLoadingStatus(mDownloadInfo);
            }

            // Without a live adapter no spinner can be shown, so no download is started.
            if (mAdapterRef == null || mAdapterRef.get() == null) {
                return;
            }
            GifHistoryAdapter adapter = mAdapterRef.get();
            adapter.setLoadingPosition(position);
            updateLoadingStatus(position, true);

            // The position is kept as the download's object so resetLoadingStatus can find the
            // cell later.
            mDownloadInfo = new DownloadInfo(position, mDownloadCallback);
            if (GifCommitUtils.isSendMp4(mGifData)) {
                mDownloadInfo.link = mGifData.mp4Url;
                mDownloadInfo.path = GifAnimationImageHelper.getVideoLocalPath(mGifData.mp4Url);
            } else {
                mDownloadInfo.link = mGifData.stardardUrl;
                mDownloadInfo.path = GifAnimationImageHelper.getLocalGifPath(mGifData.stardardUrl);
            }
            mSendSuccess = false;

            // The send directory is cleaned by its rule, if one is registered, before a new file
            // is downloaded into it.
            CleanRule rule = CleanManager.getInstance().getRuleByPath(GifDataProvider.buildSendGifPath());
            if (rule != null) {
                rule.cleanPathIfNecessary();
            }
            NetworkUtils.asyncDownload(mDownloadInfo);

            // 如果三秒后，没有下载成功
            // 那么直接使用原链接找glide cache（如果是替代网址就没有glide cache）
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An mp4 entry has no cache fallback and waits for its download.
                    if (mSendSuccess || GifCommitUtils.isSendMp4(mGifData)) {
                        return;
                    }

                    String path = GlideUtils.getGlideCacheFilePath(mGifData.url);
                    if (TextUtils.isEmpty(path)) {
                        //if path is empty, try to get cache path by calling glide
                        WorkerThreadPool.getInstance().execute(
                                new GlideCachePathRunnable(App.instance, mGifData.url, null), true);
                        return;
                    }

                    NetworkUtils.cancelDownload(mDownloadInfo);
                    resetLoadingStatus(mDownloadInfo);

                    // Set before sending so a later fallback does not send the same entry twice.
                    mSendSuccess = true;
                    GifCommitUtils.sendGif(path, mDownloadInfo.link, getKeyboardActionListener(), mShareListener);
                    StatisticUtil.onEvent(200140, 0);
                }
            }, 3000);
        }
    };

    @Override
    public View createPageView(Context context) {
        View v = View.inflate(context, R.layout.layout_recycler, null);
        v.setPadding(DensityUtil.dp2px(v.getContext(), 3), 0, DensityUtil.dp2px(v.getContext(), 1), 0);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        boolean isPortrait = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // Three columns in portrait, four in any other orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(context, isPortrait ? 3 : 4));
        final GifHistoryAdapter adapter = new GifHistoryAdapter(context);
        adapter.setData(mHistoryGif);
        adapter.setOnItemClickListener(mClickListener);
        recyclerView.setAdapter(adapter);
        mAdapterRef = new WeakReference<>(adapter);
        setPrimaryView(v);

        FrameLayout holder = new FrameLayout(context);
        // The holder shows the no-recents view for an empty list; updateData swaps the grid in
        // once entries exist, and nothing swaps it back.
        if (mHistoryGif == null || mHistoryGif.isEmpty()) {
            ViewUtils.addSingleViewToGroup(holder, getNoRecentsView(context));
        } else {
            ViewUtils.addSingleViewToGroup(holder, v);
        }
        setHolderView(holder);

        return holder;
    }

    @Override
    public void addItemToHistory(GifEntry data) {
        // Marks the list dirty so writeHistoryToFile saves it.
        mNeedWriteToFile = true;
        // Removal relies on GifEntry equality; with 12 entries, adding a new one gives 13 and the
        // last is dropped, while re-adding an existing one only moves it to index 0.
        if (mHistoryGif.contains(data)) {
            mHistoryGif.remove(data);
        }
        mHistoryGif.add(0, data);
        while (mHistoryGif.size() > STAMP_COUNT) {
            mHistoryGif.remove(mHistoryGif.size() - 1);
        }
        notifyViewChanged();
    }

    @Override
    public boolean isHistoryEmpty() {
        return mHistoryGif == null || mHistoryGif.size() < GIF_THRESHOLD;
    }

    @Override
    public void notifyViewChanged() {
        // While the recently page shows, the grid keeps its old data; onViewAttachedToWindow
        // refreshes it later through updateData.
        if (!InputViewSwitcher.getInstance().isRecentlyPageShow()) {
            updateData();
        }
    }

    @Override
    public void writeHistoryToFile() {
        if (mNeedWriteToFile) {
            saveHistory();
        }
    }

    private void updateData() {
        GifHistoryAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setData(mHistoryGif);
            // Puts the grid back into the holder in place of the no-recents view once the list has
            // entries.
            if (mHistoryGif != null && !mHistoryGif.isEmpty() && getHolderView() != null && getPrimaryView() != null) {
                ViewUtils.addSingleViewToGroup(getHolderView(), getPrimaryView());
            }
        }
    }

    public GifHistoryAdapter getAdapter() {
        return mAdapterRef != null ? mAdapterRef.get() : null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        updateData();
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
        // Saves on every detach regardless of the dirty flag, then hiding cancels any download.
        saveHistory();
        super.onViewDetachedFromWindow(v);
        setUserVisible(false);
    }

    /**
     * Writes history.txt as a JSON array of four-string arrays in the order path, url,
     * stardardUrl, mp4Url, which loadHistory reads back by index; the dirty flag clears only if
     * the write does not throw.
     */
    private void saveHistory() {
        if (mHistoryGif != null) {
            try {
                JSONArray ja = new JSONArray();
                for (GifEntry gif : mHistoryGif) {
                    JSONArray jb = new JSONArray();
                    jb.put(gif.path);
                    jb.put(gif.url);
                    jb.put(gif.stardardUrl);
                    jb.put(gif.mp4Url);
                    ja.put(jb);
                }
                FileUtils.saveTextToStorage(GifDataProvider.buildGifPath() + "/history.txt", ja.toString());
                mNeedWriteToFile = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadHistory() {
        mHistoryGif.clear();
        try {
            JSONArray ja = new JSONArray(FileUtils.readFileContent(GifDataProvider.buildGifPath(), "history.txt"));
            // Skipped entries do not count, so up to 12 valid entries are read however many the
            // file holds.
            for (int i = 0; i < ja.length() && mHistoryGif.size() < STAMP_COUNT; i++) {
                JSONArray jb = ja.getJSONArray(i);
                String path = jb.getString(0);
                String url = jb.getString(1);
                // Older records without index 2 or 3 fall back to the url and to an empty mp4 url.
                String standard = jb.optString(2, jb.getString(1));
                String mp4 = jb.optString(3, "");
                if ((url == null || !url.startsWith(GifHistoryPage.ASSET_DYNAMIC_EMOJI_DIR))
                        && (path == null || !path.startsWith(GifHistoryPage.ASSET_DYNAMIC_EMOJI_DIR))) {

                    // if url is empty or is webp source, then use standardUrl instead
                    if (TextUtils.isEmpty(url) || url.endsWith(".webp")) {
                        url = standard;
                    }
                    GifEntry g = new GifEntry(path, url, standard, mp4);
                    // we will not expect stardardUrl to be empty
                    // webp source also can't be used
                    if (TextUtils.isEmpty(g.stardardUrl) || g.stardardUrl.endsWith(".webp")) {
                        continue;
                    }

                    // Duplicates in the file are kept only once, at their first position.
                    if (!mHistoryGif.contains(g)) {
                        mHistoryGif.add(g);
                    }
                }
            }
        } catch (Exception e) {
            // An error stops reading; entries already added before it stay in the list.
            e.printStackTrace();
        }
    }
}
