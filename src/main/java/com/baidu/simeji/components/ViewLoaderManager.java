package com.baidu.simeji.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.simeji.common.util.ViewUtils;
import com.fly.duemojikeyboard.R;

/**
 * A page that loads its content: the container shows the loading view (status 0), the primary view
 * (1) or the error view (2); -1 resets, so the next onResume decides again.
 */
public class ViewLoaderManager {

    public interface Callback {
        View getLoadingView(LayoutInflater inflater, ViewGroup container);

        View getErrorView(LayoutInflater inflater, ViewGroup container);

        View getPrimaryView(LayoutInflater inflater, ViewGroup container);

        void loadData();

        boolean isLoadingFinished();

        void startLoadingAnimation();

        void stopLoadingAnimation();
    }

    private final Context mContext;
    private final Callback mCallback;
    private FrameLayout mContainer;
    private View mPrimaryView;
    private String mErrorText;
    private int mStatus = -1;

    public ViewLoaderManager(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public View inflate() {
        mContainer = new FrameLayout(mContext);
        return mContainer;
    }

    /**
     * Shows the content when it is loaded, else shows the loading view and loads it, unless a
     * load is running.
     */
    public void onResume() {
        if (mCallback.isLoadingFinished()) {
            setStatus(1);
        } else if (mStatus != 0) {
            setStatus(0);
            mCallback.loadData();
        }
    }

    public void setStatus(int status) {
        mStatus = status;
        if (mContainer == null || status == -1) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (status == 0) {
            ViewUtils.addSingleViewToGroup(mContainer, mCallback.getLoadingView(inflater, mContainer));
            mCallback.startLoadingAnimation();
            return;
        }
        mCallback.stopLoadingAnimation();
        if (status == 1) {
            if (mPrimaryView == null) {
                mPrimaryView = mCallback.getPrimaryView(inflater, mContainer);
            }
            ViewUtils.addSingleViewToGroup(mContainer, mPrimaryView);
        } else {
            View errorView = mCallback.getErrorView(inflater, mContainer);
            TextView errorText = errorView.findViewById(R.id.page_error_text);
            if (errorText != null && mErrorText != null) {
                errorText.setText(mErrorText);
            }
            ViewUtils.addSingleViewToGroup(mContainer, errorView);
        }
    }

    public View getPrimaryView() {
        return mPrimaryView;
    }

    /**
     * Replaces the error view's text from the next error on.
     */
    public void setErrorText(String errorText) {
        mErrorText = errorText;
    }
}
