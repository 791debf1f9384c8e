package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;

/**
 * The mushroom menu panel (view type 5) on the theme's background: the menu of entries, or in its
 * place the panel an entry added (fonts, languages, emoji style) until removeAddView.
 */
public class CandidateMushroomMenuView0 extends FrameLayout implements ThemeManager.ThemeWatcher {
    private View mAddView;

    public CandidateMushroomMenuView0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddView(View view) {
        removeAddView();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        mAddView = view;
        addView(view);
    }

    /**
     * Shows the menu again in place of the added panel.
     */
    public void removeAddView() {
        if (mAddView != null) {
            removeView(mAddView);
            mAddView = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().unregisterThemeWatcher(this);
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        Drawable background = theme.getModelDrawable("convenient", "background");
        if (background != null) {
            setBackgroundDrawable(background);
        }
    }
}
