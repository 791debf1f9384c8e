/*
 * Holds one gif cell's image and loading views and toggles the loading view between VISIBLE and
 * GONE.
 */
package com.baidu.simeji.inputview.convenient.gif.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fly.duemojikeyboard.R;

public class GifViewHolder extends RecyclerView.ViewHolder {

    public GlideImageView gif;
    public View loading;

    public GifViewHolder(final View view) {
        super(view);
        gif = view.findViewById(R.id.item_gif);
        loading = view.findViewById(R.id.loading);
    }

    /**
     * show or hide loading view {@link #loading}
     *
     * @param visible true to show loading
     */
    public void setLoadingViewVisible(boolean visible) {
        if (visible) {
            loading.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
            loading.setVisibility(View.GONE);
        }
    }

}
