package com.baidu.simeji.ranking;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.components.BaseFragment;
import com.fly.duemojikeyboard.R;

/**
 * Base of the ranking screens: the subclass's content, with a progress view and a network error
 * view (its refresh button loads the data again) above it when the subclass uses them.
 */
public abstract class RankingBaseFragment extends BaseFragment {

    protected RankingBaseManager mRankingManager;
    /**
     * When the refresh button was pressed last (0 when the load did not come from it).
     */
    protected long mRefreshTime;
    protected Handler mHandler = new Handler();

    private View mProgressView;
    private View mNetworkErrorView;
    private boolean mNeedLoadData;
    private boolean mShowNetworkErrorView;

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ranking_base_fragment, container, false);
        mProgressView = root.findViewById(R.id.ranking_progress);
        mNetworkErrorView = root.findViewById(R.id.ranking_network_error);
        root.findViewById(R.id.ranking_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshTime = System.currentTimeMillis();
                loadData();
            }
        });
        ViewGroup content = root.findViewById(R.id.ranking_content);
        content.addView(onCreateContentView(inflater, content, savedInstanceState));
        if (mShowNetworkErrorView) {
            mShowNetworkErrorView = false;
            setNetworkErrorViewVisibility(View.VISIBLE);
        }
        processOther();
        return root;
    }

    public void loadData() {
        setNetworkErrorViewVisibility(View.GONE);
        setProgressViewVisibility(View.VISIBLE);
    }

    /**
     * Called when the views have been made.
     */
    public void processOther() {
    }

    protected boolean useNetErrorView() {
        return false;
    }

    protected boolean useProgressView() {
        return false;
    }

    protected void setProgressViewVisibility(int visibility) {
        if (mProgressView != null && useProgressView()) {
            mProgressView.setVisibility(visibility);
        }
    }

    protected void setNetworkErrorViewVisibility(int visibility) {
        if (mNetworkErrorView != null && useNetErrorView()) {
            mNetworkErrorView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                setProgressViewVisibility(View.GONE);
            }
        }
    }

    /**
     * The network error view shows as soon as the views are made.
     */
    protected void showNetworkErrorViewDelay() {
        mShowNetworkErrorView = true;
    }

    /**
     * Whether the data is loaded again when the fragment becomes visible to the user.
     */
    protected void setNeedLoadDataWhenUserVisibleHint(boolean need) {
        mNeedLoadData = need;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mNeedLoadData && getView() != null) {
            loadData();
        }
    }
}
