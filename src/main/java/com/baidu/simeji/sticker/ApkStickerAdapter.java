/*
 * Shows a list of asset names from another package as a 4-column grid of Fresco image views,
 * loading each one through a URI built from that package's name and the asset path. Each item view
 * carries its asset name as a tag and the shared click listener, so a click handler can tell which
 * sticker was tapped. First-row and last-row items get margins derived from the top margin passed
 * in. setData and setOnClickListener must both be called before any item view is created.
 */
package com.baidu.simeji.sticker;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.common.interceptor.ApkResourceRequestBuilder;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class ApkStickerAdapter extends RecyclerView.Adapter {
    private Context mApkContext;
    private Context mContext;
    private int mTopMargin;
    private List<String> mData;
    private View.OnClickListener mOnClickListener;

    public ApkStickerAdapter(Context context, Context apkContext, int topMargin) {
        mContext = context;
        mApkContext = apkContext;
        mTopMargin = topMargin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_apk_sticker_view, parent, false);
        // The listener is attached only when a holder is created, so setting it after the grid has
        // built views leaves those views without it.
        view.setOnClickListener(mOnClickListener);
        return new DynamicEmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DynamicEmojiViewHolder dynamicEmojiViewHolder = (DynamicEmojiViewHolder) holder;

        String asset = mData.get(position);
        if (!TextUtils.isEmpty(asset)) {
            dynamicEmojiViewHolder.showGif(new ApkResourceRequestBuilder().packageName(mApkContext.getPackageName()).withAsset(asset).buildUri());
        }
        // The tag is set even for an empty name, so a recycled view never keeps an earlier item's
        // name; the click handler reads it back.
        dynamicEmojiViewHolder.itemView.setTag(asset);

        // mTopMargin is in dp; this converted value is used both as the first-row top margin and
        // as the last-row bottom margin.
        int dp = DensityUtil.dp2px(mContext, mTopMargin);

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) dynamicEmojiViewHolder.itemView.getLayoutParams();
        if (position < 4) {
            layoutParams.topMargin = dp;
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(mContext, 28);
        }

        // items in the last row of the 4-column grid get the bottom margin
        int mod = mData.size() % 4;
        // Example: 10 items gives mod 2, so positions 8 and 9 get the bottom margin; 8 items gives
        // mod 0, treated as a full row of 4, so positions 4 to 7 get it.
        if (mod == 0) {
            mod = 4;
        }

        if (position >= mData.size() - mod) {
            layoutParams.bottomMargin = dp;
        } else {
            // Reset explicitly because holders are recycled and may still carry a last-row margin
            // from an earlier position.
            layoutParams.bottomMargin = 0;
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setData(List<String> stickerEmojis) {
        // The adapter keeps its own copy, so later changes to the caller's list do not affect
        // binding.
        mData = new ArrayList<>(stickerEmojis);
    }

    public class DynamicEmojiViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView gif;

        public DynamicEmojiViewHolder(View itemView) {
            super(itemView);
            gif = itemView.findViewById(R.id.item_gif);
        }

        public void showGif(Uri uri) {
            FrescoUtils.showImage(gif, uri, true);
        }
    }
}
