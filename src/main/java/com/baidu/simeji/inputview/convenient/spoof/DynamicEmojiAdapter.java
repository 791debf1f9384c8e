/*
 * Shows a list of image URI strings as grid cells, each inflated from the emoji item layout. When
 * a cell is bound, a non-empty string goes to FrescoUtils for display, and the raw string is
 * stored as the cell's view tag so that one shared click listener can tell which item was tapped.
 * Call setData and setOnClickListener before the adapter creates views. The listener is attached
 * only when a holder is created, and without data the adapter reports zero items.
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

public class DynamicEmojiAdapter extends RecyclerView.Adapter<DynamicEmojiAdapter.DynamicEmojiViewHolder> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private List<String> mData;

    public DynamicEmojiAdapter(Context context) {
        mContext = context;
    }

    @Override
    public DynamicEmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_emoji_view, parent, false);
        // Each view keeps the listener that was current when it was created, so changing the
        // listener later does not reach views that already exist.
        itemView.setOnClickListener(mOnClickListener);
        return new DynamicEmojiViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(DynamicEmojiViewHolder holder, int position) {
        // The tag is set even for an empty or null entry, so the click handler has to check what
        // it reads back.
        String data = mData.get(position);
        if (!TextUtils.isEmpty(data)) {
            holder.showGif(Uri.parse(data));
        }
        holder.itemView.setTag(data);
        // The 12.33 dp margin is converted to pixels on every bind, so it follows the density of
        // the adapter's context.
        int topMargin = DensityUtil.dp2px(mContext, 12.33f);
        // The cast works only if the RecyclerView uses a GridLayoutManager, and its span count
        // must match the 6 used below.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Only the first row of the 6-column grid gets a top margin
        if (position < 6) {
            layoutParams.topMargin = topMargin;
        } else {
            // The margin must be reset because a recycled view from the first row would otherwise
            // keep its top margin.
            layoutParams.topMargin = 0;
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setData(List<String> data) {
        // The list is copied, so later changes to the caller's list have no effect. There is no
        // change notification, so call this before attaching the adapter. A null argument throws.
        mData = new ArrayList<String>(data);
    }

    public static class DynamicEmojiViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView gif;
        final DynamicEmojiAdapter adapter;

        public DynamicEmojiViewHolder(DynamicEmojiAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.gif = itemView.findViewById(R.id.item_gif);
        }

        public void showGif(Uri uri) {
            FrescoUtils.showImage(gif, uri, true);
        }
    }

}
