/*
 * Shows GIF search results in a grid and sends the GIF the user taps. Results come from a provider
 * obtained when the view attaches, through an observer that stores the JSON array and sets the
 * loader status; detaching unregisters it and clears the data. A tap first tries
 * GifCommitUtils.sendLink, then any file already on disk, and otherwise downloads the file while
 * the tapped cell shows a loading view, with a 3-second fallback to Glide's cache for non-mp4
 * sends. The click handler, download callback, delayed runnable and share listener share mGifData,
 * mDownloadInfo and mSendSuccess, which tie each send to the latest tap.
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
import com.baidu.simeji.inputview.convenient.gif.data.GifSearchProvider;
import com.baidu.simeji.inputview.convenient.gif.widget.GifCategoryAdapter;
import com.baidu.simeji.inputview.convenient.gif.widget.GifViewHolder;
import com.baidu.simeji.util.IShareCompelete;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search-result page of the GIF panel; the grid, the provider link and the download state live
 * here, and loadData is left empty.
 */
public class GifSearchPage extends AbstractLoadPage {

    KeyboardActionListener mListener;
    GifCategoryAdapter mAdapter;
    /**
     * Created with the page, so it posts to that thread's looper; it holds at most the pending
     * cache fallback, which is removed on every tap and every visibility change.
     */
    Handler mHandler = new Handler();
    /**
     * Set true once the current download's file (or its cached copy) has been sent; the failure
     * callback and the delayed fallback both stop when it is set.
     */
    boolean mSendSuccess;
    /**
     * Null until the provider delivers results and again after detach; an empty array means the
     * search found nothing.
     */
    JSONArray mData;
    String mKeyword;
    /**
     * The one download in progress, or null; a new tap that needs a download cancels it first.
     */
    NetworkUtils.DownloadInfo mDownloadInfo;
    /**
     * The most recently tapped entry, read later by the share listener and the fallback runnable,
     * so a newer tap changes what they act on.
     */
    GifEntry mGifData;
    /**
     * After a send attempt, success records the GIF in history. Failure instead commits the GIF's
     * url as plain text through the current input connection, with the cursor after it.
     */
    IShareCompelete mShareListener = new IShareCompelete() {
        @Override
        public void onSuccess() {
            GifDataProvider.updateHistory(mGifData.path, mGifData.url, mGifData.stardardUrl, mGifData.mp4Url);
            StatisticUtil.onEvent(100073);
        }

        @Override
        public void onFail() {
            InputViewSwitcher.getInstance().getSimejiIME().mInputMediator.mInputLogic.getConnection()
                    .commitText(mGifData.url, 1);
        }
    };

    public GifSearchPage(Context context, KeyboardActionListener listener, String keyword) {
        super(context);
        this.mListener = listener;
        this.mKeyword = keyword;
    }

    /**
     * The position stored when the download was created is read back, the adapter's loading
     * position is cleared with -1, and that cell's loading view is hidden; nothing happens while
     * the adapter is null.
     */
    public void resetLoadingStatus(NetworkUtils.DownloadInfo info) {
        int position = (int) NetworkUtils.DownloadInfo.getObject(info);
        if (mAdapter != null) {
            mAdapter.setLoadingPosition(-1);
            updateLoadingStatus(position, false);
        }
    }

    /**
     * Only a cell currently laid out can be updated: findViewByPosition returns null for a
     * position scrolled off screen, and then nothing changes here.
     */
    public void updateLoadingStatus(int position, boolean isLoading) {
        GifViewHolder holder;
        ViewLoaderManager viewLoaderManager = getViewLoaderManager();
        if (viewLoaderManager != null) {
            View primaryView = viewLoaderManager.getPrimaryView();
            if (primaryView != null && primaryView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) primaryView;
                View view = recyclerView.getLayoutManager().findViewByPosition(position);
                if (view != null && recyclerView.getChildViewHolder(view) != null) {
                    holder = (GifViewHolder) recyclerView.getChildViewHolder(view);
                    if (holder != null) {
                        holder.setLoadingViewVisible(isLoading);
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisible(boolean isVisible) {
        super.setUserVisible(isVisible);
        // Hiding the page cancels its download and clears the cell, so no GIF is sent after the
        // page leaves view.
        if (!isVisible && mDownloadInfo != null) {
            NetworkUtils.cancelDownload(mDownloadInfo);
            resetLoadingStatus(mDownloadInfo);
            mDownloadInfo = null;
        }
        // The pending fallback is removed on any visibility change, shown or hidden.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Left empty: results arrive through mDataObserver, registered in onViewAttachedToWindow.
     */
    @Override
    public void loadData() {

    }

    @Override
    public boolean isLoadingFinished() {
        // True only for a non-empty array; null (not delivered yet or cleared on detach) and empty
        // both give false.
        return mData != null && mData.length() > 0;
    }

    final boolean isLoadingFinishedWithEmpty() {
        return mData != null && mData.length() == 0;
    }

    @Override
    public View getPrimaryView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(mContext, R.layout.layout_recycler, null);
        // 3 dp of padding on the left and 1 dp on the right, none above or below.
        view.setPadding(DensityUtil.dp2px(view.getContext(), 3), 0, DensityUtil.dp2px(view.getContext(), 1), 0);
        // Create RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Create LayoutManager
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Three columns in portrait; any other orientation gets four.
        int spanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new GifCategoryAdapter(mContext, mListener);
        // The provider is still null if this view is built before the page attaches;
        // onViewAttachedToWindow hands it over then.
        if (mProvider != null) {
            mAdapter.setProvider(mProvider);
        }
        mAdapter.setTitle(mKeyword);
        mAdapter.setOnItemClickListener(mOnClickListener);

        recyclerView.setAdapter(mAdapter);
        return view;
    }

    NetworkUtils.DownloadCallback mDownloadCallback = new NetworkUtils.DownloadCallback() {
        @Override
        public void onPending(NetworkUtils.DownloadInfo info) {

        }

        @Override
        public void onDownloading(NetworkUtils.DownloadInfo info, double progress) {

        }

        @Override
        public void onSuccess(NetworkUtils.DownloadInfo info) {
            // The cell is reset and mSendSuccess set before sending, so the delayed fallback and
            // any later failure do nothing more for this tap.
            resetLoadingStatus(info);
            mSendSuccess = true;
            GifCommitUtils.sendGif(info.path, info.link, mListener, mShareListener);
            // Event parameter 2 for an .mp4 link and 1 otherwise, as in the click path's local
            // send.
            if (info.link.endsWith(".mp4")) {
                StatisticUtil.onEvent(200140, 2);
            } else {
                StatisticUtil.onEvent(200140, 1);
            }
        }

        @Override
        public void onFailed(NetworkUtils.DownloadInfo info) {
            // Once something was sent, for example by the Glide fallback, a failure changes nothing.
            // The equals check ignores failures from a download that has since been replaced.
            if (!mSendSuccess && info != null && mDownloadInfo != null) {
                if (info.equals(mDownloadInfo)) {
                    // The current download failed: its cell stops loading; a new tap downloads again
                    resetLoadingStatus(info);
                }
            }
        }

        @Override
        public void onCanceled(NetworkUtils.DownloadInfo info) {
        }
    };

    /**
     * Tags decide the action: an Integer is a result position, a String starts a new GIF search
     * with an empty keyword.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object object = v.getTag();
            if (object instanceof Integer) {
                if (mListener != null && mData != null) {
                    // Drops the previous tap's fallback, which would otherwise fire and read the
                    // new mGifData.
                    mHandler.removeCallbacksAndMessages(null);
                    final int position = (int) object;
                    JSONObject entry = mData.optJSONObject(position);
                    mGifData = new GifEntry(GifAnimationImageHelper.getLocalGifPath(entry), GifAnimationImageHelper.peekOnlineUrl(entry),
                            GifAnimationImageHelper.peekOnlineStandardUrl(entry), GifAnimationImageHelper.peekOnlineVideoUrl(entry));
                    // When sendLink returns true the tap ends there; otherwise a file has to be
                    // sent.
                    if (!GifCommitUtils.sendLink(mGifData)) {
                        // A file already on disk is sent at once with no download; isSendMp4 picks
                        // the mp4 or the standard url as the link.
                        if (GifCommitUtils.isLocalSendFileExists(mGifData)) {
                            String path = GifCommitUtils.getLocalSendFilePath(mGifData);
                            if (GifCommitUtils.isSendMp4(mGifData)) {
                                GifCommitUtils.sendGif(path, mGifData.mp4Url, mListener, mShareListener);
                                StatisticUtil.onEvent(200140, 2);
                            } else {
                                GifCommitUtils.sendGif(path, mGifData.stardardUrl, mListener, mShareListener);
                                StatisticUtil.onEvent(200140, 1);
                            }
                        } else {
                            // Only one download runs at a time: the previous one is cancelled and
                            // its cell reset before the new one starts.
                            if (mDownloadInfo != null) {
                                NetworkUtils.cancelDownload(mDownloadInfo);
                                resetLoadingStatus(mDownloadInfo);
                            }
                            // Without an adapter no download is started at all.
                            if (mAdapter != null) {
                                mAdapter.setLoadingPosition(position);
                                updateLoadingStatus(position, true);
                                // The position is stored with the download so resetLoadingStatus
                                // can find the cell again.
                                mDownloadInfo = new NetworkUtils.DownloadInfo(position, mDownloadCallback);
                                if (GifCommitUtils.isSendMp4(mGifData)) {
                                    mDownloadInfo.link = mGifData.mp4Url;
                                    // mp4 sends fetch mp4Url into a video path; otherwise
                                    // stardardUrl is fetched into a GIF path.
                                    mDownloadInfo.path = GifAnimationImageHelper.getVideoLocalPath(mGifData.mp4Url);
                                } else {
                                    mDownloadInfo.link = mGifData.stardardUrl;
                                    mDownloadInfo.path = GifAnimationImageHelper.getLocalGifPath(mGifData.stardardUrl);
                                }
                                // Reset before starting, so an earlier send does not block the
                                // failure handling of this download.
                                mSendSuccess = false;

                                String pathSendGif = GifDataProvider.buildSendGifPath();
                                // Before downloading, the clean rule registered for the send-GIF
                                // directory, if any, may clear it.
                                CleanRule rule = CleanManager.getInstance().getRuleByPath(pathSendGif);
                                if (rule != null) {
                                    rule.cleanPathIfNecessary();
                                }

                                NetworkUtils.asyncDownload(mDownloadInfo);
                                // Fall back to the Glide cache if the download has not finished in time
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skipped for mp4 sends and once something was sent; the
                                        // cache lookup uses the preview url mGifData.url, not the
                                        // download link.
                                        if (!mSendSuccess && !GifCommitUtils.isSendMp4(mGifData)) {
                                            String path = GlideUtils.getGlideCacheFilePath(mGifData.url);
                                            if (TextUtils.isEmpty(path)) {
                                                // Not cached yet: a background job asks Glide to
                                                // fetch it, with a null callback so that job sends
                                                // nothing; the download keeps running.
                                                WorkerThreadPool.getInstance().execute(new GlideCachePathRunnable(mContext, mGifData.url, null), true);
                                            } else {
                                                // Cached copy found: the download is cancelled, the
                                                // cell reset, and the cached file sent with the
                                                // download's link; event parameter 0 marks this
                                                // path.
                                                NetworkUtils.cancelDownload(mDownloadInfo);
                                                resetLoadingStatus(mDownloadInfo);
                                                mSendSuccess = true;
                                                GifCommitUtils.sendGif(path, mDownloadInfo.link, mListener, mShareListener);
                                                StatisticUtil.onEvent(200140, 0);
                                            }
                                        }
                                    }
                                }, 3000);
                            }
                        }
                    }
                }
            } else if (object instanceof String) {
                InputViewSwitcher.getInstance().performSearchGif("");
            }
        }
    };

    private GifDataProvider mProvider;

    /**
     * Stores the new array, then with a loader present: non-empty gives status 1 and fills the
     * adapter; empty gives status 2 with the not-found string, the keyword and a closing quote
     * (keyword cat gives the string followed by cat"); null gives status 2 with no text.
     */
    private DataObserver<JSONArray> mDataObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray data) {
            mData = data;
            ViewLoaderManager viewLoaderManager = getViewLoaderManager();
            if (viewLoaderManager != null) {
                if (isLoadingFinished()) {
                    viewLoaderManager.setStatus(1);
                    if (mAdapter != null) {
                        mAdapter.setData(data);
                    }
                } else if(isLoadingFinishedWithEmpty()) {
                    viewLoaderManager.setErrorText(mContext.getString(R.string.gif_search_not_found) + mKeyword + "\"");
                    viewLoaderManager.setStatus(2);
                } else {
                    viewLoaderManager.setStatus(2);
                }
            }
        }
    };

    /*
        Lifecycles
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        // The provider is obtained once per attach; the keyword is passed before the observer is
        // registered.
        if (mProvider == null) {
            mProvider = (GifDataProvider) GlobalDataProviderManager.getInstance().obtainProvider("key_gif_data_discovery");
            if (!TextUtils.isEmpty(mKeyword)) {
                mProvider.updateSearchKeyword(mKeyword);
            }
            mProvider.registerDataObserver(GifSearchProvider.KEY, mDataObserver);
        }
        // An adapter built before attach gets the provider now.
        if (mAdapter != null) {
            mAdapter.setProvider(mProvider);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        // Detaching unregisters the observer and drops the provider, so the next attach obtains
        // and registers again.
        if (mProvider != null) {
            if (mAdapter != null) {
                mAdapter.setProvider(null);
            }
            mProvider.unregisterDataObserver(GifSearchProvider.KEY, mDataObserver);
            mProvider = null;
        }
        // Clearing mData makes isLoadingFinished false until new results arrive;
        // setUserVisible(false) then cancels any download and pending fallback.
        mData = null;
        setUserVisible(false);
    }
}
