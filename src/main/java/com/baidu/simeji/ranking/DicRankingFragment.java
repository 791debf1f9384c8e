/*
 * Shows a paged ranking list of dictionary entries, with locally stored entries placed at the head
 * of the adapter and server pages added below them. A DicRankingManager loads the data and reports
 * back through loadDataComplete, loadDataFail and checkDataComplete. Reaching the end of the list
 * calls onLoad, which requests the next page; a failed later page rolls the page counter back.
 * Tapping a server entry's icon toggles its mark and sends an add or delete word intent through
 * ExternalSignalReceiver, while tapping a local entry asks for confirmation before deleting it. A
 * receiver registered on the first onResume and unregistered in onDestroy re-applies marks to the
 * shown rows when a word is added or deleted elsewhere.
 */
package com.baidu.simeji.ranking;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.components.SimejiDialogBuilder;
import com.baidu.simeji.preferences.SimejiSkinProcessPreference;
import com.baidu.simeji.util.ExternalSignalReceiver;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.widget.AutoListView;
import com.baidu.simeji.widget.AutoListView.OnLoadListener;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class DicRankingFragment extends RankingBaseFragment implements RankingDataListener, OnLoadListener {

    public static final String TAG = DicRankingFragment.class.getName();
    /**
     * Stored under "key" in every add or delete word intent this class builds.
     */
    public static final String EMOJI_LIKED = "emoji_liked";

    /**
     * Both actions lead to the same mark refresh in dataReceiver, which never inspects which
     * action arrived.
     */
    public static final String ACTION_ADD_WORD = "simeji.action.add.word";
    public static final String ACTION_DELETE_WORD = "simeji.action.delete.word";

    /**
     * One-based index of the last requested page. onLoad raises it before each request, and
     * loadDataFail lowers it for pages past the first, so the next scroll asks for the failed page
     * again.
     */
    private int mCurrentPage = 1;
    /**
     * Raised by onLoad whenever the page counter passes it and never lowered here.
     */
    private int mMaxDownloadPage = 1;
    /**
     * Set by checkDataComplete, so loadDataDelayAsFirstFragment puts the local entries at the head
     * only until that callback has run once.
     */
    private boolean mHasCheckoutData = false;
    /**
     * Becomes true on the first successful load and lets onResume bring back the add button.
     */
    private boolean mHasRequestDataComplete = false;
    /**
     * Set once the manager reports a changed version. From then on, checkDataComplete discards the
     * local entries instead of showing them.
     */
    private boolean mIsVersionChange = false;
    /**
     * Set by the first non-empty page, after which loadDataDelayAsFirstFragment no longer requests
     * page data.
     */
    private boolean mHasData = false;

    AutoListView mListView;
    ImageView mAddView;
    /**
     * Taken from getLocalData only when it returns a LinkedList; any other result leaves the
     * previous value, initially null.
     */
    private LinkedList<DicRankingData> mAddDatas;

    RankingListAdapter mAdapter;

    /**
     * The same object as mRankingManager once loadData creates it, kept with its concrete type so
     * refreshData can be called.
     */
    private DicRankingManager mDickRanking;
    /**
     * Ensures the receiver is registered at most once, and that onDestroy unregisters it only if
     * it was registered. Unregistering a receiver that is not registered makes Android throw.
     */
    private boolean mIsRegister = false;

    public static final DicRankingFragment newInstance() {
        return new DicRankingFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dictionary_ranking, null);
        mAddView = v.findViewById(R.id.add);
        mAddView.setOnClickListener(mClickListener);
        mListView = v.findViewById(R.id.rangking_list);
        mAdapter = new RankingListAdapter(getContext());
        mAdapter.setOnClickListener(mClickListener);
        // The footer exists from the start but stays hidden until loadDataComplete shows it with
        // the first result.
        mListView.addFooter();
        mListView.setFooterVisible(View.GONE);
        // Inflated with the list as parent but not attached, so the banner gets list layout
        // params; it is added as a header before setAdapter.
        View imageHeadView = inflater.inflate(R.layout.ranking_banner, mListView, false);
        mListView.addHeaderView(imageHeadView);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadListener(this);
        // Starts loading local data and requesting the first page as soon as the view is built.
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsRegister) {
            mIsRegister = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_ADD_WORD);
            intentFilter.addAction(ACTION_DELETE_WORD);
            getContext().registerReceiver(dataReceiver, intentFilter);
        }
        if (mAdapter != null) {
            // Each resume refreshes the manager and then fits marks onto the rows already in the
            // adapter. This makes marks changed while the fragment was hidden show up.
            if (mDickRanking != null) {
                mDickRanking.refreshData();
            }
            ArrayList<Object> dataList = mAdapter.getData();
            if (dataList != null && mRankingManager != null) {
                ((DicRankingManager) mRankingManager).fitMark(dataList);
            }
            mAdapter.notifyDataSetChanged();
        }
        // The add button hides itself when tapped; once a load has shown it, it comes back here.
        if (mHasRequestDataComplete) {
            mAddView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The manager is created only once; later calls reuse it, so the callback listener is also
        // set only once.
        if (mRankingManager == null) {
            mDickRanking = new DicRankingManager();
            mRankingManager = mDickRanking;
            mRankingManager.init(getContext());
            mRankingManager.setCallbackListener(this);
        }
        loadDataDelayAsFirstFragment();
    }

    @Override
    public void processOther() {
        super.processOther();
    }

    /**
     * 加载本地数据，并且请求去服务器拉取数据
     */
    private void loadDataDelayAsFirstFragment() {
        if (mRankingManager != null) {
            Object obj = mRankingManager.getLocalData();
            // getLocalData returns Object, so only a LinkedList result is taken as the local entry
            // list.
            if (obj instanceof LinkedList) {
                mAddDatas = (LinkedList<DicRankingData>) obj;
            }
        }
        // Skipped when the local list is null or empty, or when the head has already been filled.
        if (!mHasCheckoutData && mAddDatas != null && mAddDatas.size() > 0) {
            checkDataComplete();
        }
        // loadData is the only caller and always sets mRankingManager before this point. Once a
        // non-empty page has arrived, calling loadData again does not request the first page a
        // second time.
        if (!mHasData) {
            mRankingManager.requestData(mCurrentPage, "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListView != null) {
            mListView.destroyDrawingCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIsRegister) {
            getContext().unregisterReceiver(dataReceiver);
            mIsRegister = false;
        }
        // The adapter and manager are released only here, not in onDestroyView, so they survive
        // the view being rebuilt.
        if (mAdapter != null) {
            mAdapter.release();
        }
        if (mRankingManager != null) {
            mRankingManager.release();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag carries the row's DicRankingData. The add-button branch never reads it.
            DicRankingData o = (DicRankingData) v.getTag();
            switch (v.getId()) {
                case R.id.ranking_shared: {
                    StatisticUtil.onEvent(100044);
                    RankingSharedDialogFragmentEx rangkingSharePage = new RankingSharedDialogFragmentEx();
                    Bundle promptPageBundle = new Bundle();
                    promptPageBundle.putBoolean("isEmoji", true);
                    // An entry without a server id is a local one.
                    promptPageBundle.putBoolean("isLocal", o.mId == null);
                    promptPageBundle.putString("candidate", o.mCandidate);
                    promptPageBundle.putString("stroke", o.mStroke);

                    /* add share string resource */
                    promptPageBundle.putString(
                            "sharedText",
                            "#Emoji Keyboard\n\uD83D\uDCA5Emoji Quiz\uD83D\uDCA5"
                                    + getString(R.string.quiz_share)
                                    + "\uD83D\uDE0C" + "\uD83D\uDCAD https://goo.gl/omzkNg ");
                    rangkingSharePage.setArguments(promptPageBundle);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(rangkingSharePage, "RankingShare");
                    transaction.commit();
                    break;
                }
                case R.id.add: {
                    StatisticUtil.onEvent(100046);
                    // Shrinks to 20% around the view's center while fading to transparent, both
                    // over 200 ms.
                    ScaleAnimation sa = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    sa.setDuration(200);
                    sa.setRepeatCount(0);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(200);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(sa);
                    animationSet.addAnimation(alphaAnimation);
                    mAddView.startAnimation(animationSet);
                    // The dictionary activity is started at once and does not wait for the
                    // animation to finish.
                    loginDicUI();
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view is hidden at the end so it does not reappear at full size;
                            // onResume makes it visible again.
                            mAddView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                }
                default: {
                    // Local entries (null mId) are offered for deletion; server entries have their
                    // mark toggled instead.
                    if (o.mId == null) {
                        //本地数据的删除
                        SimejiDialogBuilder builder = new SimejiDialogBuilder(getActivity());
                        builder.setTitle(R.string.ranking_delete_title);
                        builder.setMessage(R.string.ranking_delete_text);
                        builder.setOnPositiveListener(mDeleteListener);
                        builder.setOnNegativeListener(mDeleteListener);
                        // Stored before the dialog is shown so that mDeleteListener knows which
                        // entry the buttons apply to.
                        mDeleteItem = o;
                        mDeleteDialog = builder.build();
                        mDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    StatisticUtil.onEvent(100052);
                                }
                                // Returning false leaves back-key handling to the dialog, so back
                                // still closes it; the key press is only logged.
                                return false;
                            }
                        });
                        mDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Also clears the field when the dialog is closed by the back key,
                                // in which case mDeleteListener does not run.
                                mDeleteDialog = null;
                            }
                        });
                        StatisticUtil.onEvent(100050);
                        mDeleteDialog.show();
                    } else {
                        // Only clicks that come from an ImageView change the mark.
                        if (v instanceof ImageView) {
                            // The mark and count move together: an unmarked entry with 12 marks
                            // becomes marked with 13, and tapping again brings it back to 12.
                            if (o.mIsMarked) {
                                StatisticUtil.onEvent(100043);
                                o.mIsMarked = false;
                                o.mMarkNum--;
                            } else {
                                StatisticUtil.onEvent(100042);
                                o.mIsMarked = true;
                                o.mMarkNum++;
                            }
                            // The local dictionary is updated first, then the manager, then the
                            // icon state. The count text is reached through a weak reference,
                            // because the row's view may no longer exist.
                            addOrDelWordToLocal(o, o.mIsMarked);
                            mRankingManager.mark(o, "");
                            v.setSelected(o.mIsMarked);
                            if (o.sharedTv != null) {
                                TextView tV = o.sharedTv.get();
                                if (tV != null) {
                                    tV.setText(RankingListAdapter.getFormatMarkNum(o.mMarkNum));
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    Dialog mDeleteDialog;

    DicRankingData mDeleteItem;

    View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed whichever button was pressed.
            if (mDeleteDialog != null) {
                mDeleteDialog.dismiss();
                mDeleteDialog = null;
            }
            // Only the OK button deletes; any other id is handled as cancel.
            if (v.getId() == R.id.dialog_ok) {
                if (mDeleteItem != null) {
                    StatisticUtil.onEvent(100051);
                    delLocalData(mDeleteItem);
                }
            } else {
                if (mDeleteItem != null) {
                    StatisticUtil.onEvent(100052);
                }
            }
            // Cleared so that a later dialog cannot act on this entry.
            mDeleteItem = null;
        }
    };

    /**
     * Does nothing when the fragment is detached, since getActivity then returns null.
     */
    final void loginDicUI() {
        Intent intent = new Intent();
        if (getActivity() != null) {
            intent.setClass(getActivity(), DicDialogActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Nothing is sent when the stroke or candidate is null. Each direction shows its tip toast for
     * only its first two uses: a stored count of 0 becomes 1 with a toast, 1 becomes 2 with a
     * toast, and at 2 no toast is shown.
     */
    final void addOrDelWordToLocal(DicRankingData o, boolean isAdd) {
        if (o.mStroke != null && o.mCandidate != null) {
            Intent intent = new Intent();
            intent.setAction(ExternalSignalReceiver.ACTION_ADD_LOCAL_WORD);
            Bundle b = new Bundle();

            b.putBoolean("isAdd", isAdd);
            b.putString("stroke", o.mStroke);
            b.putString("mId", o.mId);
            b.putString("candidate", o.mCandidate);
            b.putString("key", EMOJI_LIKED);
            intent.putExtras(b);
            ExternalSignalReceiver.addOrDelWordToLocal(getContext(), intent);
            if (isAdd) {
                int showCount = SimejiSkinProcessPreference.getIntPreference(getContext(), "key_ranking_emoji_add_tips_show_count", 0);
                if (showCount < 2) {
                    SimejiSkinProcessPreference.saveIntPreference(getContext(), "key_ranking_emoji_add_tips_show_count", ++showCount);
                    ToastShowHandler.getInstance().showToast(R.string.ranking_emoji_add_tips);
                    ToastShowHandler.getInstance().setShowTime(1000);
                }
            } else {
                int showCount = SimejiSkinProcessPreference.getIntPreference(getContext(), "key_ranking_emoji_delete_tips_show_count", 0);
                if (showCount < 2) {
                    SimejiSkinProcessPreference.saveIntPreference(getContext(), "key_ranking_emoji_delete_tips_show_count", ++showCount);
                    ToastShowHandler.getInstance().showToast(R.string.ranking_emoji_delete_tips);
                    ToastShowHandler.getInstance().setShowTime(1000);
                }
            }
        }
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    @Override
    protected boolean useProgressView() {
        return true;
    }

    /**
     * Removes the entry from the manager's local store and refills the list head with the local
     * entries that remain. It then sends the same delete intent as an unmark, but without the tip
     * toast.
     */
    final void delLocalData(DicRankingData o) {
        DicRankingManager dicRankingManager = (DicRankingManager) mRankingManager;
        dicRankingManager.delLocalData(o);
        mAdapter.addLocalToHead((LinkedList) mRankingManager.getLocalData());
        Intent intent = new Intent();
        intent.setAction(ExternalSignalReceiver.ACTION_ADD_LOCAL_WORD);
        Bundle b = new Bundle();

        b.putBoolean("isAdd", false);
        b.putString("stroke", o.mStroke);
        b.putString("mId", o.mId);
        b.putString("candidate", o.mCandidate);
        b.putString("key", EMOJI_LIKED);
        intent.putExtras(b);
        ExternalSignalReceiver.addOrDelWordToLocal(getContext(), intent);
    }

    @Override
    public void loadDataComplete(Object obj, int version) {
        if (mRankingManager != null) {
            if (getActivity() != null) {
                // On a changed version, the local head rows are cleared now, and the flag makes a
                // later checkDataComplete discard the local list as well.
                if (mRankingManager.isVersionChange(version)) {
                    mIsVersionChange = true;
                    if (mAdapter != null) {
                        mAdapter.addLocalToHead(null);
                    }
                }
                mAddView.setVisibility(View.VISIBLE);
                mHasRequestDataComplete = true;
                // The result is expected to be an ArrayList of rows.
                ArrayList<Object> list = (ArrayList<Object>) obj;
                mListView.addFooter();
                setProgressViewVisibility(View.GONE);
                if (mListView != null) {
                    mListView.setFooterVisible(View.VISIBLE);
                    // An empty page leaves mHasData false, so a later loadData requests data
                    // again.
                    if (list.size() == 0) {
                        mListView.setResultSize(0);
                    } else {
                        mHasData = true;
                        // Once a page has data, the base class is told not to reload when the
                        // fragment becomes visible.
                        setNeedLoadDataWhenUserVisibleHint(false);
                        ((DicRankingManager) mRankingManager).fitMark(list);
                        mAdapter.addData(list);
                        mListView.setResultSize(list.size());
                    }
                    mListView.addFooter();
                    mListView.setResultSize(list.size());
                }
            }
        }
    }

    @Override
    public void loadDataFail() {
        //数据加载失败的处理
        if (mCurrentPage == 1) {
            if (getView() == null) {
                // With no view yet, showing the error view is left to the base class's delayed
                // helper.
                showNetworkErrorViewDelay();
            } else {
                long t = System.currentTimeMillis() - mRefreshTime;
                // The error view appears at least 1500 ms after mRefreshTime. For example, a
                // failure 400 ms after a refresh is posted with a 1100 ms delay. A zero refresh
                // time, a negative gap from a clock change, a gap already of 1500 ms or more, or a
                // missing handler shows it at once.
                if (mRefreshTime == 0 || t < 0 || t >= 1500 || mHandler == null) {
                    setNetworkErrorViewVisibility(View.VISIBLE);
                    setNeedLoadDataWhenUserVisibleHint(true);
                } else {
                    // Reset so that the next failure is not delayed again.
                    mRefreshTime = 0;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setNetworkErrorViewVisibility(View.VISIBLE);
                            setNeedLoadDataWhenUserVisibleHint(true);
                        }
                    }, 1500 - t);
                }
            }
        } else {
            mCurrentPage--;
            mListView.setResultSize(-1);
        }
    }

    @Override
    public void checkDataComplete() {
        mHasCheckoutData = true;
        if (mIsVersionChange) {
            if (mAddDatas != null) {
                mAddDatas.clear();
            }
        } else {
            if (mAdapter != null && mAddDatas != null) {
                if (mRankingManager != null) {
                    mRankingManager.processLocalData(mAddDatas);
                }
                mAdapter.addLocalToHead(mAddDatas);
            }
        }
    }

    @Override
    public void onLoad() {
        if (mRankingManager != null) {
            mCurrentPage++;
            if (mMaxDownloadPage < mCurrentPage) {
                mMaxDownloadPage = mCurrentPage;
            }
            mRankingManager.requestData(mCurrentPage, "");
        }
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks are re-fitted onto the rows already shown, so words added or deleted elsewhere
            // update their icons without a new request.
            if (mAdapter != null) {
                ArrayList<Object> dataList = mAdapter.getData();
                if (dataList != null && mRankingManager != null) {
                    ((DicRankingManager) mRankingManager).fitMark(dataList);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
