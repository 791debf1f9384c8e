/*
 * Base for candidate-bar items that keeps three pieces of state: a key naming the item to
 * RedPointManager, a weak reference to the view to redraw, and a padding value that subclasses
 * fill in while building icons. A click clears the item's red point if one is showing and then
 * invalidates that view. Each subclass here calls super.onClicked before its own actions.
 */
package com.baidu.simeji.inputview.candidate.items;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.inputview.candidate.ICandidateItem;

import java.lang.ref.WeakReference;

/**
 * Super class of all CandidateItem
 * Provide functions such as recording key, handling the red point and so on.
 * All mode of CandidateItems should inherit this class.
 */
public abstract class AbstractCandidateItem implements ICandidateItem {

    /**
     * When null, getKey falls back to the class name.
     */
    protected String mKey;
    /**
     * Held weakly so the item does not keep a detached view in memory.
     */
    protected WeakReference<View> mWeakView;
    /**
     * Stays 0 until a subclass's themed getIcon sets it.
     */
    protected int mPadding = 0;

    public void setKey(String key) {
        mKey = key;
    }

    public void setInvalidateView(View view) {
        mWeakView = new WeakReference<>(view);
    }

    @Override
    public boolean isRedPointAvailable(Context context) {
        return RedPointManager.getInstance().isRedPointAvailable(context, getKey());
    }

    @Override
    public String getKey() {
        // For example, CursorCandidateItem sets no key, so its key is
        // "com.baidu.simeji.inputview.candidate.items.CursorCandidateItem".
        return mKey != null ? mKey : this.getClass().getName();
    }

    @Override
    public void onRedPointClicked(Context context) {
        if (isRedPointAvailable(context)) {
            RedPointManager.getInstance().clearRedPoint(context, getKey());
            // The view may never have been set, or may already have been collected.
            if (mWeakView != null && mWeakView.get() != null) {
                mWeakView.get().invalidate();
            }
        }
    }

    @Override
    public void onClicked(View view, KeyboardActionListener listener) {
        onRedPointClicked(view.getContext());
    }

    @Override
    public int getPadding(){
        return mPadding;
    }
}
