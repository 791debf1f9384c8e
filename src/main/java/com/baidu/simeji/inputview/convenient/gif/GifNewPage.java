/*
 * Shows a grid of GIFs from a shared data provider and sends the one the user taps. An observer
 * copies each array the provider delivers into mData and the adapter, and the loader status
 * follows whether that data is non-empty. A tap either sends a link, sends a file already saved
 * locally, or downloads the file first. During a download, a 3-second fallback may send a
 * Glide-cached copy instead. The click handler, download callback and delayed runnable share
 * mGifData, mDownloadInfo and mSendSuccess, and detaching or hiding the page cancels the download
 * and any pending fallback.
 */
package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.clean.CleanManager;
import com.baidu.simeji.common.clean.rules.CleanRule;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.GlideUtils;
import com.baidu.simeji.common.util.WorkerThreadPool;
import com.baidu.simeji.components.ViewLoaderManager;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.AbstractLoadPage;
import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;
import com.baidu.simeji.inputview.convenient.gif.data.GifEntry;
import com.baidu.simeji.inputview.convenient.gif.data.GifHotProvider;
import com.baidu.simeji.inputview.convenient.gif.widget.GifNewAdapter;
import com.baidu.simeji.inputview.convenient.gif.widget.GifViewHolder;
import com.baidu.simeji.util.IShareCompelete;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifNewPage extends AbstractLoadPage {
    KeyboardActionListener mListener;
    /**
     * The one download in flight. A new tap cancels it and replaces it, and hiding the page sets
     * it back to null.
     */
    NetworkUtils.DownloadInfo mDownloadInfo;
    GifNewAdapter mAdapter;
    JSONArray mData;
    /**
     * Shared by the download callback and the fallback runnable so that whichever sends first
     * stops the other from sending again.
     */
    boolean mSendSuccess;
    /**
     * Entry of the most recent tap. The share listener and the fallback runnable read it when they
     * run, so a later tap changes what they act on.
     */
    GifEntry mGifData;
    /**
     * Used only for the delayed fallback, so removeCallbacksAndMessages(null) is enough to drop
     * every pending fallback.
     */
    Handler mHandler = new Handler();
    IShareCompelete mShareListener = new IShareCompelete() {
        @Override
        public void onSuccess() {
            // A successful share records the entry in the GIF history, keeping its path and all
            // three URLs.
            GifDataProvider.updateHistory(mGifData.path, mGifData.url, mGifData.stardardUrl, mGifData.mp4Url);
            StatisticUtil.onEvent(100071);
        }

        @Override
        public void onFail() {
            // When sharing fails, the URL is committed as plain text, with the cursor after it.
            InputViewSwitcher.getInstance().getSimejiIME().mInputMediator.mInputLogic.getConnection().commitText(mGifData.url, 1);
        }
    };

    private GifDataProvider mProvider;
    private DataObserver<JSONArray> mDataObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray data) {
            // mData follows each non-null array the adapter gets, so clicks index the items shown.
            // It is cleared again on detach.
            if (data != null) {
                mData = data;
            }
            // The status depends on mData, not on the array just received. A first delivery of an
            // empty array stores it, but its length of 0 selects status 2.
            if (isLoadingFinished()) {
                ViewLoaderManager manager = getViewLoaderManager();
                if (manager != null) {
                    manager.setStatus(1);
                }
                if (mAdapter != null) {
                    mAdapter.setData(data);
                }
            } else {
                ViewLoaderManager manager = getViewLoaderManager();
                if (manager != null) {
                    manager.setStatus(2);
                }
            }
        }
    };

    public GifNewPage(Context context, KeyboardActionListener listener) {
        super(context);
        mListener = listener;
    }

    NetworkUtils.DownloadCallback mDownloadCallback = new NetworkUtils.DownloadCallback() {
        @Override
        public void onPending(NetworkUtils.DownloadInfo task) {

        }

        @Override
        public void onDownloading(NetworkUtils.DownloadInfo task, double progress) {

        }

        @Override
        public void onSuccess(NetworkUtils.DownloadInfo task) {
            // Clears the loading mark on the tapped cell before the file is sent.
            resetLoadingStatus(task);
            // Set before sending so a later failure callback for this task changes nothing, and the
            // pending fallback does not send a second time.
            mSendSuccess = true;
            GifCommitUtils.sendGif(task.path, task.link, mListener, mShareListener);
            // The event value marks the send source: 2 for an mp4 download, 1 for a GIF download
            // and 0 for the Glide fallback.
            if (task.link.endsWith(".mp4")) {
                StatisticUtil.onEvent(200140, 2);
            } else {
                StatisticUtil.onEvent(200140, 1);
            }
        }

        @Override
        public void onFailed(NetworkUtils.DownloadInfo task) {
            // the current download failed: its cell stops loading, and a new tap downloads again
            if (!mSendSuccess && task != null && mDownloadInfo != null && task.equals(mDownloadInfo)) {
                resetLoadingStatus(task);
            }
        }

        @Override
        public void onCanceled(NetworkUtils.DownloadInfo task) {

        }
    };

    public void resetLoadingStatus(NetworkUtils.DownloadInfo task) {
        // The download carries the grid position it was created with, and the cast unboxes it back
        // to an int.
        int position = (int) NetworkUtils.DownloadInfo.getObject(task);
        if (mAdapter != null) {
            // -1 means that no cell is marked as loading.
            mAdapter.setLoadingPosition(-1);
            updateLoadingStatus(position, false);
        }
    }

    /**
     * Changes only a cell that currently has a view. findViewByPosition returns null for
     * off-screen positions, and then nothing is changed.
     */
    public void updateLoadingStatus(int position, boolean visible) {
        ViewLoaderManager manager = getViewLoaderManager();
        if (manager != null) {
            View primaryView = manager.getPrimaryView();
            if (primaryView != null && primaryView instanceof RecyclerView) {
                RecyclerView recycleList = (RecyclerView) primaryView;
                View view = recycleList.getLayoutManager().findViewByPosition(position);
                if (view != null && recycleList.getChildViewHolder(view) != null) {
                    GifViewHolder holder = (GifViewHolder) recycleList.getChildViewHolder(view);
                    if (holder != null) {
                        holder.setLoadingViewVisible(visible);
                    }
                }
            }
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (mListener != null && mData != null) {
                // The view's tag is read as the item's index in mData, which is why mData must
                // follow what the adapter shows.
                int position = ((Integer) tag).intValue();
                JSONObject object = mData.optJSONObject(position);
                if (object != null) {
                    // Drops a fallback still pending from an earlier tap so it cannot act on this
                    // new entry.
                    mHandler.removeCallbacksAndMessages(null);
                    mGifData = new GifEntry(GifAnimationImageHelper.getLocalGifPath(object),
                            GifAnimationImageHelper.peekOnlineUrl(object), GifAnimationImageHelper.peekOnlineStandardUrl(object), GifAnimationImageHelper.peekOnlineVideoUrl(object));

                    // Sources are tried in order: the link is sent first, then an existing local
                    // send file, and only then is the file downloaded.
                    if (GifCommitUtils.sendLink(mGifData)) {
                        return;
                    } else if (GifCommitUtils.isLocalSendFileExists(mGifData)) {
                        String newPath = GifCommitUtils.getLocalSendFilePath(mGifData);
                        // The URL handed to sendGif matches the kind of file chosen: the mp4 URL
                        // or the standard GIF URL.
                        if (GifCommitUtils.isSendMp4(mGifData)) {
                            GifCommitUtils.sendGif(newPath, mGifData.mp4Url, mListener, mShareListener);
                            StatisticUtil.onEvent(200140, 2);
                        } else {
                            GifCommitUtils.sendGif(newPath, mGifData.stardardUrl, mListener, mShareListener);
                            StatisticUtil.onEvent(200140, 1);
                        }
                    } else {
                        // Only one download runs at a time. The previous one is cancelled, and its
                        // cell's loading mark is hidden before the new one starts.
                        if (mDownloadInfo != null) {
                            NetworkUtils.cancelDownload(mDownloadInfo);
                            resetLoadingStatus(mDownloadInfo);
                        }
                        // A download starts only while the adapter exists, which is between
                        // building the view and detaching it.
                        if (mAdapter != null) {
                            mAdapter.setLoadingPosition(position);
                            updateLoadingStatus(position, true);
                            mDownloadInfo = new NetworkUtils.DownloadInfo(position, mDownloadCallback);
                            // isSendMp4 decides both the link to fetch and the local path it is
                            // saved under, so the two always belong to the same format.
                            if (GifCommitUtils.isSendMp4(mGifData)) {
                                mDownloadInfo.link = mGifData.mp4Url;
                                mDownloadInfo.path = GifAnimationImageHelper.getVideoLocalPath(mGifData.mp4Url);
                            } else {
                                mDownloadInfo.link = mGifData.stardardUrl;
                                mDownloadInfo.path = GifAnimationImageHelper.getLocalGifPath(mGifData.stardardUrl);
                            }
                            // Reset for the new download so that the failure handling and the
                            // fallback both apply to it.
                            mSendSuccess = false;
                            // Lets the clean rule for the send-GIF directory trim it, if needed,
                            // before a new file is written there.
                            CleanRule rule = CleanManager.getInstance().getRuleByPath(GifDataProvider.buildSendGifPath());
                            if (rule != null) {
                                rule.cleanPathIfNecessary();
                            }
                            NetworkUtils.asyncDownload(mDownloadInfo);
                            // if the download is still pending, fall back to the Glide cache
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The fallback applies only to GIFs that have not been sent
                                    // yet. If Glide has no cached file, a background task is
                                    // started and the download keeps running, with nothing sent
                                    // now.
                                    if (!mSendSuccess && !GifCommitUtils.isSendMp4(mGifData)) {
                                        String temp = GlideUtils.getGlideCacheFilePath(mGifData.url);
                                        if (TextUtils.isEmpty(temp)) {
                                            WorkerThreadPool.getInstance().execute(new GlideCachePathRunnable(mContext, mGifData.url, null), true);
                                        } else {
                                            // A cached copy was found, so the download is
                                            // abandoned and the cached file is sent with the
                                            // download's link.
                                            NetworkUtils.cancelDownload(mDownloadInfo);
                                            resetLoadingStatus(mDownloadInfo);
                                            // Set before sending so the cancelled download's
                                            // failure changes nothing.
                                            mSendSuccess = true;
                                            GifCommitUtils.sendGif(temp, mDownloadInfo.link, mListener, mShareListener);
                                            StatisticUtil.onEvent(200140, 0);
                                        }
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void loadData() {

    }

    @Override
    public boolean isLoadingFinished() {
        // Loading counts as finished only when mData holds at least one item, so both null and an
        // empty array count as not loaded.
        return mData != null && mData.length() > 0;
    }

    @Override
    public View getPrimaryView(LayoutInflater inflater, ViewGroup container) {
        View v = View.inflate(mContext, R.layout.layout_recycler, null);
        v.setPadding(DensityUtil.dp2px(v.getContext(), 3), 0, DensityUtil.dp2px(v.getContext(), 1), 0);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        // The grid has 3 columns in portrait and 4 in any other orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4));
        mAdapter = new GifNewAdapter(mContext, mListener);

        // The provider already exists if the view is rebuilt while the page is attached. In that
        // case the new adapter is bound to it straight away.
        if (mProvider != null) {
            mAdapter.setProvider(mProvider);
        }

        mAdapter.setTitle("New");

        // Fills the new grid at once from data kept from an earlier delivery, without waiting for
        // the observer.
        if (mData != null) {
            mAdapter.setData(mData);
        }
        mAdapter.setOnItemClickListener(mOnClickListener);
        recyclerView.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        // The observer is registered once per attach. Detaching sets mProvider to null, so the
        // next attach registers again.
        if (mProvider == null) {
            mProvider = (GifDataProvider) GlobalDataProviderManager.getInstance().obtainProvider("key_gif_data_discovery");
            mProvider.registerDataObserver(GifHotProvider.KEY, mDataObserver);
        }
        if (mAdapter != null) {
            mAdapter.setProvider(mProvider);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        // The adapter is unbound before the observer is removed and the provider reference is
        // dropped.
        if (mProvider != null) {
            if (mAdapter != null) {
                mAdapter.setProvider(null);
            }
            mProvider.unregisterDataObserver(GifHotProvider.KEY, mDataObserver);
            mProvider = null;
        }
        // Clearing mData and mAdapter makes later clicks and observer calls skip the old grid.
        // setUserVisible(false) then cancels any download.
        mData = null;
        mAdapter = null;
        setUserVisible(false);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Hiding the page cancels the download and clears its cell's mark. Pending fallbacks are
        // removed on every call, whether the page is shown or hidden.
        if (!visible) {
            if (mDownloadInfo != null) {
                NetworkUtils.cancelDownload(mDownloadInfo);
                resetLoadingStatus(mDownloadInfo);
                mDownloadInfo = null;
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
