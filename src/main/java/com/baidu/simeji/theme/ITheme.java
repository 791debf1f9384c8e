package com.baidu.simeji.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * A keyboard theme: drawables and colours by module ("keyboard", "candidate", "convenient") and
 * item name.
 */
public interface ITheme {

    /**
     * Null when the theme has no such drawable.
     */
    Drawable getModelDrawable(String module, String name);

    int getModelColor(String module, String name);

    /**
     * Null when the theme has no such colour list.
     */
    ColorStateList getModelColorStateList(String module, String name);

    /**
     * A string item, such as the keyboard's "tap_effect" and "key_preview"; null when the theme has
     * no such item.
     */
    String getModelString(String module, String name);

    /**
     * Name of the drawable played over the keyboard, or null for none.
     */
    String getAnimator();
}
