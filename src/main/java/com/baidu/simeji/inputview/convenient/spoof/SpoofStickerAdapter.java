/*
 * Shows a list of image URI strings as items of a RecyclerView grid, loading each through Fresco
 * into the item's drawee view. The click listener is attached to each item view when the view is
 * created, so setOnClickListener must come before views are made, and each view carries its URI
 * string as its tag for that listener to read. setData copies the list, so later changes to the
 * caller's list do not reach the adapter.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker Adapter
 *
 */
public class SpoofStickerAdapter extends RecyclerView.Adapter {

    private List<String> mData;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public SpoofStickerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_spoof_sticker_view, parent, false);
        itemView.setOnClickListener(mOnClickListener);
        SpoofEmojiViewHolder holder = new SpoofEmojiViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SpoofEmojiViewHolder emojiHolder = (SpoofEmojiViewHolder) holder;

        String item = mData.get(position);
        // An empty item loads no image and clears a recycled view's old one, but is still stored
        // as the view's tag.
        if (!TextUtils.isEmpty(item)) {

            Uri uri = Uri.parse(item);
            emojiHolder.showGif(uri);
        } else {
            emojiHolder.gif.setImageURI((Uri) null);
        }

        emojiHolder.itemView.setTag(item);

        // the first row gets a top margin
        int margin = DensityUtil.dp2px(mContext, 12.33f);
        // The cast needs the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams p = (GridLayoutManager.LayoutParams) emojiHolder.itemView.getLayoutParams();
        // Positions 0 to 5 count as the first row, which takes the grid as six columns wide; other
        // positions are reset to 0 because recycled holders keep their old params.
        if (position < 6) {
            p.topMargin = margin;
        } else {
            p.topMargin = 0;
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData is called.
        return mData != null ? mData.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public void setData(List<String> data) {

        mData = new ArrayList<String>(data);
    }

    public class SpoofEmojiViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView gif;

        public SpoofEmojiViewHolder(View itemView) {

            super(itemView);
            gif = itemView.findViewById(R.id.item_gif);
        }
        public void showGif(Uri uri) {

            FrescoUtils.showImage(gif, uri, true);
        }
    }
}
