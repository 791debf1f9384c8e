package com.baidu.simeji.inputview.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;

/**
 * The candidate area above the keyboard: the candidate menu and, over it while a word has
 * suggestions, the suggestion strip. Its background follows the theme while attached.
 */
public class CandidateContainer extends FrameLayout implements ThemeManager.ThemeWatcher {

    public CandidateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        setBackgroundDrawable(theme.getModelDrawable("candidate", "background"));
    }
}
