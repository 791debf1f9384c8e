/*
 * Colours a divider from the current theme and keeps it in step with theme changes while attached.
 * Attaching registers it as a theme watcher, detaching unregisters it, and each theme change
 * recomputes the background.
 */
package com.baidu.simeji.inputview.candidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;

/**
 * The thin line between two slots of the candidate bar, in the candidate text colour at a fifth
 * of its strength.
 */
public class CandidateDividerView extends View implements ThemeManager.ThemeWatcher {

    public CandidateDividerView(Context context, AttributeSet attrs) {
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
        ColorStateList color = theme.getModelColorStateList("candidate", "suggestion_text_color");
        // A theme without this colour leaves the previous background as it was.
        if (color != null) {
            // Keeps the RGB of the colour and replaces its alpha with 0x33, which is 51 of 255.
            // For example, 0xFF336699 becomes 0x33336699. The & binds before the |.
            setBackgroundColor(color.getDefaultColor() & 0x00FFFFFF | 0x33000000);
        }
    }
}
