/*
 * Shows a JSONArray of gif objects as RecyclerView cells, plus one trailing cell that shows the
 * giphy_icon drawable. setData and setTitle replace state and redraw everything.
 * setLoadingPosition marks one cell that shows a spinner. Each bound gif cell gets its position as
 * tag, so the listener passed to setOnItemClickListener can tell which item was tapped.
 */
package com.baidu.simeji.inputview.convenient.gif.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.convenient.gif.GifAnimationImageHelper;
import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifNewAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private KeyboardActionListener mListener;
    private JSONArray mData;
    private GifDataProvider mProvider;
    private String mTitle;
    private View.OnClickListener mOnClickListener;
    /**
     * -1 matches no position, so no cell shows the loading view until setLoadingPosition is
     * called.
     */
    private int mLoadingPosition = -1;

    public GifNewAdapter(Context context, KeyboardActionListener listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    public void setProvider(GifDataProvider provider) {
        this.mProvider = provider;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        notifyDataSetChanged();
    }

    public void setData(JSONArray jsonArray) {
        this.mData = jsonArray;
        notifyDataSetChanged();
    }

    /**
     * There is no notify here, so the new loading position only appears when the affected cells
     * are bound again.
     */
    public void setLoadingPosition(int position) {
        this.mLoadingPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // RecyclerView passes 0 unless getItemViewType is overridden; 1 builds a category cell.
        // The current mOnClickListener is attached at creation, so setOnItemClickListener must be
        // called before holders are created for them to get it.
        switch (viewType) {
            case 0:
                final View gifView = LayoutInflater.from(mContext).inflate(R.layout.item_gif_view, parent, false);
                gifView.setOnClickListener(mOnClickListener);
                holder = new GifViewHolder(gifView);
                break;
            case 1:
                final View gifCategoryView = LayoutInflater.from(mContext).inflate(R.layout.item_gif_category_view, parent,
                        false);
                gifCategoryView.setOnClickListener(mOnClickListener);
                holder = new GifCategoryViewHolder(gifCategoryView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GifViewHolder holder = (GifViewHolder) viewHolder;
        if (position == mLoadingPosition) {
            holder.setLoadingViewVisible(true);
            holder.itemView.setClickable(false);
        } else {
            holder.setLoadingViewVisible(false);
            holder.itemView.setClickable(true);
        }

        // The last position has no JSON object behind it. With 5 gifs, getItemCount is 6 and
        // position 5 gets the icon.
        if ((position == getItemCount() - 1)) {
            holder.itemView.setClickable(false);
            holder.gif.loadDrawable("giphy_icon", true);
        }else{
            // Gif cells stay unclickable here. GlideImageView.GifSimpleTarget makes the image's
            // parent clickable once the gif is shown.
            holder.itemView.setClickable(false);
            // optJSONObject returns null for a missing or non-object entry, and then no gif is
            // loaded.
            JSONObject object = mData.optJSONObject(position);
            if (object != null) {
                holder.gif.loadGif(GifAnimationImageHelper.peekOnlineUrl(object), true);
            }
            // The tag lets the shared click listener map a tapped view back to its index in mData.
            holder.itemView.setTag(position);
        }

        int p = DensityUtil.dp2px(mContext, 4f);
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Only the first three positions in portrait, or the first four in landscape, get a 4 dp
        // top padding. All others get 0, so a recycled holder drops padding it had at the top.
        if (((orientation == Configuration.ORIENTATION_PORTRAIT && position < 3)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE && position < 4))) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), p,
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        } else {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0,
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // One extra item is counted for the trailing icon. Null data gives 0, so nothing, not even
        // the icon, is shown before setData.
        return mData != null ? mData.length() + 1 : 0;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

}
