/*
 * Hosts the keyboard input area and shows a theme-supplied animation on a separate preview layer.
 * createDrawingLayer builds that layer, and onAttachedToWindow inserts it into the window's root
 * view, so the layer must be created before the view is attached or it never appears. While
 * attached, the view watches theme changes. Each new theme object releases the current animation
 * and, if the theme names one, installs a new AnimatorDrawable on the layer, which takes it off
 * again when the drawable reports its end.
 */
package com.baidu.simeji.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantavel.resources.DrawableIds;
import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.baidu.simeji.common.util.ResourcesUtils;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.theme.drawable.animators.AnimatorDrawable;
import com.baidu.simeji.theme.drawable.animators.AnimatorEndListener;
import com.fly.duemojikeyboard.R;

public final class InputView extends FrameLayout implements ThemeManager.ThemeWatcher, AnimatorEndListener {

    private DrawingPreviewPlacerView mDrawingView;
    private ITheme mTheme;
    private AnimatorDrawable mDrawable;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDrawingView != null) {
            // The layer goes into the root view, not into this frame. Any view already carrying
            // the drawing_view id is handed to ViewUtils.clearParent before this layer is added.
            ViewGroup insertContainer = (ViewGroup) getRootView();
            ViewUtils.clearParent(insertContainer.findViewById(R.id.drawing_view));
            insertContainer.addView(mDrawingView);
        }
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        // Releases the running animation on detach so it does not outlive the view.
        pauseAnimator();
        super.onDetachedFromWindow();
        if (mDrawingView != null) {
            mDrawingView.removeAllViews();
        }
    }
    public DrawingPreviewPlacerView createDrawingLayer() {
        mDrawingView = new DrawingPreviewPlacerView(getContext(), null);
        mDrawingView.setId(R.id.drawing_view);
        return mDrawingView;
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        // Themes are compared by reference, so delivering the same theme object again keeps the
        // current animation running.
        if (mTheme != theme) {
            mTheme = theme;
            resumeAnimator();
        }
    }

    public void resumeAnimator() {
        // Any previous drawable is released first, so at most one animation is held at a time.
        pauseAnimator();
        if (mTheme == null) {
            return;
        }
        String path = mTheme.getAnimator();
        if (path != null) {
            int resources = ResourcesUtils.getResourceId(DrawableIds.class, path);
            // This is the screen height minus the input view height. For example, a 2000 px tall
            // screen with an 800 px input view gives 1200, which becomes the last argument of
            // installAnimatorProxy.
            int bottomDistance = getResources().getDisplayMetrics().heightPixels - InputViewSizeUtil.getInputViewHeight(getContext());
            mDrawable = AnimatorDrawable.installAnimatorProxy(getContext(), resources, 0, bottomDistance);
            if (mDrawable != null) {
                mDrawable.setAnimationEndListener(this);
                mDrawingView.showAnimatorLayerDrawable(mDrawable);
            }
        }
        invalidate();
    }

    public void pauseAnimator() {
        if (mDrawable != null) {
            mDrawable.release();
            mDrawable = null;
        }
    }

    @Override
    public void onAnimatorEnd(Drawable drawable) {
        // The drawable calls this when its animation finishes. mDrawable still refers to it until
        // the next pauseAnimator.
        mDrawingView.removeAnimatorLayerDrawable(drawable);
    }
}
