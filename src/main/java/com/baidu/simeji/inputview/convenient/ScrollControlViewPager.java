/*
 * Puts all of ViewPager's touch handling behind one flag, so that whoever owns the pager decides
 * when swiping may change pages.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose pages change by swiping only after enableScroll(true); otherwise only the tabs
 * change them.
 */
public class ScrollControlViewPager extends ViewPager {

    /**
     * False by default, so a new pager ignores swipes until enableScroll(true) is called.
     */
    private boolean mScrollEnabled;

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableScroll(boolean enable) {
        mScrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the && skips the super call and returns false, so the pager never claims
        // a drag and touches reach the page's children.
        return mScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollEnabled && super.onTouchEvent(event);
    }
}
