/*
 * The constructor turns the theme name into a fixed palette, a key fill and a key shape. The
 * getters join module and name into "module/name" and map the known items onto those fields,
 * giving null or 0 for the rest. ApkTheme and GalleryTheme fall back to it, so anything it does
 * not name reaches them as null or 0. Drawables and colour lists are new objects on each call.
 */
package com.baidu.simeji.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.baidu.simeji.App;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

/**
 * The built-in theme, drawn in plain colours: dark for the "black" skin, light for the other
 * built-in skins. Selected and pressed states take the accent colour. It has no drawables of its
 * own for the candidate icons, so those show the app's icons in the theme's colours.
 * <p>
 * The parents of custom skins, "custom_&lt;shape&gt;[_&lt;style&gt;]", are dark; their keys have no
 * shape (shape 1), rounded (shape 2) or round (shape 3) ones filled as the style says.
 */
public class DefaultTheme implements ITheme {
    /**
     * Key fills by style number, which is the third part of a custom name; a name without a style
     * uses index 1.
     */
    private static final int[] CUSTOM_KEY_FILLS = {0, 0x40FFFFFF, 0x40000000, 0x80FFFFFF, 0, 0x80000000, 0xC0FFFFFF};

    private final int mBackground;
    private final int mItemBackground;
    private final int mText;
    private final int mHint;
    private final int mDivider;
    private final int mAccent;
    private final int mKeyFill;
    private final boolean mRoundKeys;

    public DefaultTheme(String name) {
        // A null name, which GalleryTheme passes for a config without a parent, gives the light
        // palette.
        boolean custom = name != null && name.startsWith("custom_");
        String[] parts = custom ? name.split("_") : null;
        // Only shape 3 gives oval keys; shapes 1 and 2 stay rectangles.
        mRoundKeys = custom && "3".equals(parts[1]);
        if (custom || "black".equals(name)) {
            mBackground = 0xFF1E1E1E;
            mItemBackground = 0xFF2E2E2E;
            mText = 0xFFE6E6E6;
            mHint = 0xFF8C8C8C;
            mDivider = 0xFF3C3C3C;
            mAccent = 0xFF46ABDB;
        } else {
            mBackground = 0xFFEEEEEE;
            mItemBackground = 0xFFFFFFFF;
            mText = 0xFF333333;
            mHint = 0xFF888888;
            mDivider = 0xFFD0D0D0;
            mAccent = 0xFF1E88C8;
        }
        // Traced: "default" fills its keys with the item background; "custom_1_4" gets 0 whatever
        // the style; "custom_2" gets index 1; "custom_3_5" gets index 5 and oval keys. The style
        // must be a number from 0 to 6, or the lookup throws.
        mKeyFill = !custom ? mItemBackground
                : "1".equals(parts[1]) ? 0 : CUSTOM_KEY_FILLS[parts.length > 2 ? Integer.parseInt(parts[2]) : 1];
    }

    /**
     * Makes the built-in "default" skin the chosen one and the current theme.
     */
    public static void convertToDefaultSkin() {
        Context context = App.instance;
        // The settings are written before the theme is set, so any later loadTheme reads
        // "default". key_need_change_theme makes ThemeManager.checkThemeChanged reload the theme
        // in the other processes.
        SimejiMultiProcessPreference.saveIntPreference(context, "key_current_theme_type", 1);
        SimejiMultiProcessPreference.saveStringPreference(context, "key_current_theme_id", "default");
        SimejiMultiProcessPreference.saveBooleanPreference(context, "key_need_change_theme", true);
        // A new instance is never the current one, so setTheme always notifies the watchers here.
        ThemeManager.getInstance().setTheme(new DefaultTheme("default"));
    }

    @Override
    public Drawable getModelDrawable(String module, String name) {
        switch (module + "/" + name) {
            case "convenient/background":
            case "keyboard/background":
            case "candidate/background":
                return new ColorDrawable(mBackground);
            case "keyboard/key_background":
                StateListDrawable keyBackground = new StateListDrawable();
                // The pressed entry is added first because a StateListDrawable takes the first
                // matching state, and the empty state set matches any state.
                keyBackground.addState(new int[]{android.R.attr.state_pressed}, keyShape(mAccent));
                keyBackground.addState(new int[0], keyShape(mKeyFill));
                return keyBackground;
            case "convenient/aa_item_background":
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(mItemBackground);
                drawable.setCornerRadius(8);
                return drawable;
            default:
                return null;
        }
    }

    @Override
    public int getModelColor(String module, String name) {
        switch (module + "/" + name) {
            case "convenient/background":
                return mBackground;
            case "convenient/aa_item_background":
                return mItemBackground;
            case "keyboard/key_color":
            case "convenient/ranking_text_color":
            case "convenient/tab_icon_color":
            case "convenient/memes_guide_text_color":
                return mText;
            case "convenient/gif_search_hint_color":
                return mHint;
            case "convenient/emoji_ranking_divider_color":
                return mDivider;
            case "convenient/emoji_ranking_more_color":
            case "convenient/memes_guide_btn_color":
                return mAccent;
            case "convenient/convenient_btn_press_text_color":
                return 0xFFFFFFFF;
            default:
                // Unknown colours give 0, which callers cannot tell apart from a colour set to 0.
                return 0;
        }
    }

    @Override
    public ColorStateList getModelColorStateList(String module, String name) {
        switch (module + "/" + name) {
            case "candidate/icon_color":
            case "candidate/suggestion_text_color":
            case "candidate/keyboard_color":
            case "convenient/ranking_text_color":
            case "convenient/emoji_tab_icon_color":
                return accented(mText);
            case "convenient/convenient_language_checkbox_color":
                return accented(mHint);
            default:
                return null;
        }
    }

    private Drawable keyShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        // GradientDrawable applies the corner radius only to rectangles, so round keys ignore it.
        shape.setShape(mRoundKeys ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        shape.setCornerRadius(8);
        shape.setColor(color);
        return shape;
    }

    private ColorStateList accented(int normal) {
        // Order matters: selected is checked before pressed, and the empty set comes last as the
        // fallback to the normal colour.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{mAccent, mAccent, normal});
    }

    @Override
    public String getModelString(String module, String name) {
        return null;
    }

    @Override
    public String getAnimator() {
        // No animator, so GalleryTheme, which passes this call on, has none either.
        return null;
    }
}
