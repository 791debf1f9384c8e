package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.inputview.candidate.subcandidate.FaqTipsManager;

/**
 * A page whose view is built once by createPageView. The scroll-bar calls act on the primary
 * view, the page's scrolling list.
 */
public abstract class ConvenientPageImpl implements IConvenientPage, View.OnAttachStateChangeListener {

    protected FaqTipsManager faqTipsManager = FaqTipsManager.getInstance();

    private View mPageView;
    private View mPrimaryView;
    private KeyboardActionListener mKeyboardActionListener;
    private boolean mUserVisible;

    @Override
    public View getPageView(Context context, KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        if (mPageView == null) {
            mPageView = createPageView(context);
            mPageView.addOnAttachStateChangeListener(this);
        }
        return mPageView;
    }

    public abstract View createPageView(Context context);

    public KeyboardActionListener getKeyboardActionListener() {
        return mKeyboardActionListener;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        boolean wasVisible = mUserVisible;
        mUserVisible = userVisible;
        if (wasVisible && !userVisible) {
            onInVisible();
        }
    }

    @Override
    public boolean isUserVisible() {
        return mUserVisible;
    }

    /**
     * The page stopped being the one shown.
     */
    protected void onInVisible() {
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    public void setPrimaryView(View primaryView) {
        mPrimaryView = primaryView;
    }

    public View getPrimaryView() {
        return mPrimaryView;
    }

    @Override
    public void notifyScrollBarStateChange(boolean enable) {
        if (mPrimaryView != null) {
            mPrimaryView.setVerticalScrollBarEnabled(enable);
        }
    }

    @Override
    public void setAwakenScrollbars(boolean awakenScrollbars) {
        setCanAwakenScrollbars(mPrimaryView, awakenScrollbars);
    }

    /**
     * Awakening briefly shows the scroll bars of a view that can scroll; a scroll there and back
     * does it without moving the content.
     */
    protected void setCanAwakenScrollbars(View view, boolean awakenScrollbars) {
        if (view != null && awakenScrollbars) {
            view.scrollBy(0, 1);
            view.scrollBy(0, -1);
        }
    }
}
