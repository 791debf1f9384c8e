/*
 * Frame layout whose background follows the active theme. It watches ThemeManager only while
 * attached to a window, and on each theme change replaces its background with the theme's
 * "background" drawable from the "convenient" model.
 */
package com.baidu.simeji.inputview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;

public class KeyboardContainer extends FrameLayout implements ThemeManager.ThemeWatcher {
    public KeyboardContainer(final Context context) {
        super(context);
    }

    public KeyboardContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyboardContainer(final Context context, final AttributeSet attrs, final int defStyleAttr,
                             final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with the unregistration in onDetachedFromWindow, so theme
        // changes reach this view only while it is attached.
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        // The background is replaced on every callback, even when the same theme object is
        // delivered again.
        setBackgroundDrawable(theme.getModelDrawable("convenient", "background"));
    }
}
