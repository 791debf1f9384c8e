package com.baidu.simeji.inputview.candidate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.redpoint.IRedPoint;
import com.baidu.simeji.theme.ITheme;

/**
 * An icon of the candidate bar.
 */
public interface ICandidateItem extends IRedPoint {

    Drawable getIcon(Context context);

    /**
     * The icon in the theme's look; colorState names the theme's colour list for a tinted icon.
     */
    Drawable getIcon(ITheme theme, Context context, String colorState);

    void onClicked(View view, KeyboardActionListener listener);

    /**
     * Space around the icon, set by the last getIcon(ITheme, ...).
     */
    int getPadding();
}
