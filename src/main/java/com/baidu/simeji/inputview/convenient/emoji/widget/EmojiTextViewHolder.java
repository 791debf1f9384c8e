/*
 * Shows an emoji as plain text in a grid cell. By default it colors the text with the current
 * theme's "convenient" / "tab_icon_color" value.
 */
package com.baidu.simeji.inputview.convenient.emoji.widget;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

public class EmojiTextViewHolder extends EmojiViewHolder {
    /**
     * 文本视图
     */
    public final TextView textView;

    public EmojiTextViewHolder(View view, OnClickListener clicker) {
        // Text is tinted unless the three-argument constructor is called with false.
        this(view, clicker, true);
    }

    public EmojiTextViewHolder(View view, OnClickListener clicker, boolean tint) {
        super(view, clicker);
        textView = view.findViewById(R.id.item_emoji_page_text);
        if (tint) {
            final int color = ThemeManager.getInstance().getCurrentTheme().getModelColor("convenient", "tab_icon_color");
            // Rebuilt from its red, green and blue parts, which drops the theme color's alpha so
            // the text is fully opaque.
            textView.setTextColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    @Override
    public void setEmoji(String emoji) {
        super.setEmoji(emoji);
        textView.setText(emoji);
    }

}
