/*
 * Adapts a list of ranking entries to rows for a ListView-style widget. getView casts each item to
 * DicRankingData and fills the emoji text, the formatted vote count and the vote button. One click
 * listener, set from outside, is shared by the text and the button, and the tags tell it which
 * entry was hit.
 */
package com.baidu.simeji.inputview.convenient.emoji;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.baidu.simeji.ranking.DicRankingData;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the emoji ranking: the emoji combination drawn through the scene, its vote count and the
 * vote button. The text and the button are tagged with the row's DicRankingData.
 */
public class RankingEmojiListAdapter extends BaseAdapter {
    private final Context mContext;
    private final IEmojiScene mScene;
    /**
     * Held as Object but read back as DicRankingData in getView, so an item of any other type
     * throws a ClassCastException there.
     */
    private List<Object> mData = new ArrayList<>();
    private View.OnClickListener mOnClickListener;

    public RankingEmojiListAdapter(Context context, IEmojiScene scene) {
        mContext = context;
        mScene = scene;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setData(List<Object> data) {
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; every view in the row is set again below, so a reused row keeps
        // nothing from its last entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_emoji_ranking, parent, false);
        }
        DicRankingData data = (DicRankingData) mData.get(position);
        TextView text = convertView.findViewById(R.id.item_emoji_page_text);
        // Falls back to plain text when no emoji of the entry has an image.
        Spannable spannable = EmojiSpanBuilder.createFromText(mScene, text, data.mCandidate);
        text.setText(spannable == null ? data.mCandidate : spannable);
        // The tag carries the entry to the shared click listener.
        text.setTag(data);
        text.setOnClickListener(mOnClickListener);
        ((TextView) convertView.findViewById(R.id.votes)).setText(MarkNumFormatter.getFormattedMarkNum(data.mMarkNum));
        ImageView vote = convertView.findViewById(R.id.ranking_vote_img);
        vote.setTag(data);
        vote.setSelected(data.mIsMarked);
        vote.setOnClickListener(mOnClickListener);
        // The tint is set after the selected state so that the icon color matches the marked
        // state.
        EmojiViewProvider.getInstance().updateEmojiView(mContext, vote, data.mIsMarked);
        return convertView;
    }
}
