/*
 * Variant of GifNewAdapter that builds the same holders and adds the gif_back drawable at the left
 * of each category holder's label.
 */
package com.baidu.simeji.inputview.convenient.gif.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.fly.duemojikeyboard.R;

public class GifCategoryAdapter extends GifNewAdapter {

    public GifCategoryAdapter(Context context, KeyboardActionListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only GifCategoryViewHolder cells change. The drawable is set once at creation, so it
        // stays on the holder when it is recycled.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder instanceof GifCategoryViewHolder) {
            ((GifCategoryViewHolder) holder).category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gif_back, 0, 0, 0);
        }
        return holder;
    }
}
