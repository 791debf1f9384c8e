package com.baidu.simeji.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are view holders: a row is made once (createViewHolder) and bound for
 * each position it shows (bindView).
 */
public abstract class AbstractHolderAdapter<H extends AbstractHolderAdapter.ViewHolder> extends BaseAdapter {
    private final List<H> mHolders = new ArrayList<>();

    public static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    protected abstract H createViewHolder(int position, ViewGroup parent);

    protected abstract void bindView(H holder, int position);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = convertView != null ? (H) convertView.getTag(R.id.view_holder_tag) : null;
        if (holder == null) {
            holder = createViewHolder(position, parent);
            holder.itemView.setTag(R.id.view_holder_tag, holder);
            mHolders.add(holder);
        }
        holder.mPosition = position;
        bindView(holder, position);
        return holder.itemView;
    }

    /**
     * The holder of the row shown at the position, or null when that row is not on screen.
     */
    public H getViewHolderAtPosition(int position) {
        for (H holder : mHolders) {
            if (holder.mPosition == position && holder.itemView.getParent() != null) {
                return holder;
            }
        }
        return null;
    }
}
