/*
 * Gives each convenient view provider one pager adapter that is reused across calls while it stays
 * valid. The adapter is held by a weak reference, so it can be garbage-collected. A new one is
 * built when notifyChanged has been called, when the reference was cleared, or when the adapter
 * has been collected. getPageCount reads the count from the cached adapter only while it is valid.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;

import com.android.inputmethod.keyboard.KeyboardActionListener;

import java.lang.ref.WeakReference;

public abstract class AbstractViewProvider implements IConvenientViewProvider {
    private WeakReference<ConvenientPagerAdapter> mAdapterRef;
    /**
     * Starts as true so the first getPagerAdapter call always builds an adapter.
     */
    private boolean mChanged = true;

    @Override
    public ConvenientPagerAdapter getPagerAdapter(Context context,
            KeyboardActionListener input) {
        ConvenientPagerAdapter adapter = null;
        if(!mChanged && mAdapterRef != null) {
            adapter = mAdapterRef.get();
        }
        
        // This also covers the case where the weak reference was collected, so callers never
        // receive null.
        if(adapter == null) {
            adapter = createPagerAdapter(context, input);
            mChanged = false;
            mAdapterRef = new WeakReference<ConvenientPagerAdapter>(adapter);
        }
        
        return adapter;
    }
    
    public final void notifyChanged() {
        mChanged = true;
    }

    @Override
    public ConvenientLayout.OnCategoryClickListener getCategoryClickListener() {
        return null;
    }
    
    protected abstract ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener input);

    public int getPageCount() {
        if(!mChanged && mAdapterRef != null) {
            ConvenientPagerAdapter adapter = mAdapterRef.get();
            if(adapter != null) {
                return adapter.getCount();
            }
        }
        // Returns 0 when the adapter is stale, was never built, or has been collected, rather than
        // building one just to count its pages.
        return 0;
    }

    /**
     * Drops the cached adapter without touching mChanged; because the reference is now null, the
     * next getPagerAdapter call still builds a new adapter.
     */
    public void release() {
        if(mAdapterRef != null) {
            mAdapterRef.clear();
            mAdapterRef = null;
        }
    }
}
