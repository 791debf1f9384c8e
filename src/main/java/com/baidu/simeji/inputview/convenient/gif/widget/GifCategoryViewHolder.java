/*
 * Holds the gif image and category label views of one category cell, looked up once from
 * R.id.item_gif and R.id.item_gif_category.
 */
package com.baidu.simeji.inputview.convenient.gif.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

public class GifCategoryViewHolder extends RecyclerView.ViewHolder {
    public GlideImageView gif;
    public TextView category;

    public GifCategoryViewHolder(final View view) {
        super(view);
        gif = view.findViewById(R.id.item_gif);
        category = view.findViewById(R.id.item_gif_category);
    }
}
