/*
 * Backs the ranking list with two lists: local entries in mLocalData, which addLocalToHead
 * replaces as a whole, and server entries in mData, which addData only appends to, page after
 * page. Positions run through the local entries first and then the server ones, so getItem
 * subtracts the local count. getView reuses row views through a ViewHolder kept under its own tag
 * key, which leaves each view's plain tag free for the entry that the click listener reads.
 */
package com.baidu.simeji.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the ranking: the local entries first, then the server's. The row, its share view and its
 * mark icon carry the entry as tag and go to the click listener.
 */
public class RankingListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Only grows, through addData, and is emptied only by release, so pages pile up in the order
     * they arrive.
     */
    private final ArrayList<Object> mData = new ArrayList<>();
    private final List<Object> mLocalData = new ArrayList<>();
    private View.OnClickListener mOnClickListener;

    public RankingListAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * The server's entries shown so far.
     */
    public ArrayList<Object> getData() {
        return mData;
    }

    public void addData(ArrayList<Object> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Shows these local entries at the head, in place of those shown before (none for null).
     */
    public void addLocalToHead(LinkedList list) {
        mLocalData.clear();
        if (list != null) {
            mLocalData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void release() {
        mData.clear();
        mLocalData.clear();
        mOnClickListener = null;
        notifyDataSetChanged();
    }

    /**
     * Counts under 1000 print as they are; larger ones print in thousands with one decimal, under
     * the US locale so the separator is always a dot. For example, 999 gives 999, 1234 gives 1.2k
     * and 15000 gives 15.0k.
     */
    public static String getFormatMarkNum(int num) {
        return num < 1000 ? String.valueOf(num) : String.format(Locale.US, "%.1fk", num / 1000f);
    }

    @Override
    public int getCount() {
        return mLocalData.size() + mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 2 local and 5 server entries, position 1 is local entry 1, and position 3
        // is server entry 3 - 2 = 1.
        return position < mLocalData.size() ? mLocalData.get(position) : mData.get(position - mLocalData.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_list_item, parent, false);
            holder = new ViewHolder(convertView);
            // The holder goes under a resource-id key because the row's plain tag is overwritten
            // with the entry further down.
            convertView.setTag(R.id.ranking_holder_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.ranking_holder_tag);
        }
        DicRankingData data = (DicRankingData) getItem(position);
        // An entry with no server id counts as local: it shows the local label in place of a rank,
        // and its mark icon and count are hidden.
        boolean local = data.mId == null;
        holder.ranking.setText(local ? mContext.getString(R.string.ranking_local) : String.valueOf(data.mRanking));
        holder.candidate.setText(data.mCandidate);
        holder.stroke.setText(data.mStroke);
        holder.mark.setSelected(data.mIsMarked);
        holder.mark.setVisibility(local ? View.GONE : View.VISIBLE);
        holder.markNum.setVisibility(local ? View.GONE : View.VISIBLE);
        holder.markNum.setText(getFormatMarkNum(data.mMarkNum));
        // The entry keeps a weak reference to this row's count view, so it does not keep the row
        // alive. Once the row is recycled, that view shows another entry.
        data.sharedTv = new WeakReference<>(holder.markNum);
        // All three views get the same entry and the same listener, so the tag alone does not say
        // which of them was tapped.
        for (View v : new View[]{convertView, holder.shared, holder.mark}) {
            v.setTag(data);
            v.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    private static class ViewHolder {
        final TextView ranking;
        final TextView candidate;
        final TextView stroke;
        final View shared;
        final ImageView mark;
        final TextView markNum;

        ViewHolder(View view) {
            ranking = view.findViewById(R.id.ranking_number);
            candidate = view.findViewById(R.id.ranking_candidate);
            stroke = view.findViewById(R.id.ranking_stroke);
            shared = view.findViewById(R.id.ranking_shared);
            mark = view.findViewById(R.id.ranking_mark);
            markNum = view.findViewById(R.id.ranking_mark_num);
        }
    }
}
