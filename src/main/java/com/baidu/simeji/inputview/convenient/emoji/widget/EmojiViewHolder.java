/*
 * Base view holder that attaches the shared click listener to the cell and stores the bound emoji
 * as the cell view's tag, so a click handler can read it from there.
 */
package com.baidu.simeji.inputview.convenient.emoji.widget;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

public abstract class EmojiViewHolder extends RecyclerView.ViewHolder {

    public EmojiViewHolder(View view, OnClickListener clicker) {
        super(view);
        view.setOnClickListener(clicker);
    }

    /**
     * 设置 emoji 内容
     */
    @CallSuper
    public void setEmoji(String emoji) {
        itemView.setTag(emoji);
    }

    public void setAlpha(float alpha) {
        itemView.setAlpha(alpha);
    }
}
