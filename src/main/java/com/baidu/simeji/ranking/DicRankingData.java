package com.baidu.simeji.ranking;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * One ranking entry: a stroke (the typed word) and its candidate. Entries from the server carry
 * their id; an entry the user added here has none (mId null) and is kept locally.
 */
public class DicRankingData {
    public String mId;
    public String mCandidate;
    public String mStroke;
    public boolean mIsMarked;
    public int mMarkNum;
    public int mRanking;
    /**
     * The row's mark count text while the entry is shown.
     */
    public WeakReference<TextView> sharedTv;
}
