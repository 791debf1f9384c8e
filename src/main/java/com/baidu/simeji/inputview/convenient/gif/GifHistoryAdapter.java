/*
 * Binds recently sent GIF entries to grid cells: each cell loads its entry's URL, stores its
 * position as a tag for the shared click listener, and shows a loading view only at the marked
 * position. setData replaces the list and refreshes every cell.
 */
package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.inputview.convenient.gif.data.GifEntry;
import com.baidu.simeji.inputview.convenient.gif.widget.GifViewHolder;
import com.fly.duemojikeyboard.R;

import java.util.List;

/**
 * The recently sent GIFs in a grid; each cell is tagged with its position.
 */
public class GifHistoryAdapter extends RecyclerView.Adapter<GifViewHolder> {
    private final Context mContext;
    /**
     * Null until setData; getItemCount returns 0 meanwhile, so no cell binds.
     */
    private List<GifEntry> mData;
    private View.OnClickListener mOnClickListener;
    private int mLoadingPosition = -1;

    public GifHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GifEntry> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * -1 for none; shows on the cell's next bind.
     */
    public void setLoadingPosition(int position) {
        // No notify is sent here; the caller must refresh the cell for the change to appear.
        mLoadingPosition = position;
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gif_view, parent, false);
        // One listener serves all cells; the position tag tells them apart.
        view.setOnClickListener(mOnClickListener);
        return new GifViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        // Set on every bind, so a recycled cell leaves the loading view behind when it moves to
        // another position.
        holder.setLoadingViewVisible(position == mLoadingPosition);
        holder.gif.loadGif(mData.get(position).url, true);
        // Updated on each bind because a reused cell now stands for a different position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
