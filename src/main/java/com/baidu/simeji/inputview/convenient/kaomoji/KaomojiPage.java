/*
 * Shows a list of kaomoji strings as a grid of three columns, and the page title is returned as
 * given. The adapter makes each cell from item_emoji_text with the kaomoji text size and gives it
 * the page's one shared click listener. A tap reads the text from the tapped view's tag and
 * commits it through EmojiUtils to the keyboard action listener. The page's view is built in
 * createPageView and registered with setPrimaryView.
 */
package com.baidu.simeji.inputview.convenient.kaomoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.inputview.convenient.emoji.EmojiUtils;
import com.baidu.simeji.inputview.convenient.emoji.widget.EmojiTextViewHolder;
import com.fly.duemojikeyboard.R;

import java.util.List;

/**
 * A list of kaomojis in three columns; a tap types one.
 */
public class KaomojiPage extends ConvenientPageImpl {
    /**
     * The adapter reads this list at bind time and never copies it. Its size is the item count.
     */
    private final List<String> mData;
    private final String mTitle;

    public KaomojiPage(List<String> data, String title) {
        mData = data;
        mTitle = title;
    }

    @Override
    public View createPageView(Context context) {
        // The view is inflated without a parent, because the caller attaches the returned view
        // itself.
        RecyclerView view = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_recycler, null);
        view.setLayoutManager(new GridLayoutManager(context, 3));
        view.setAdapter(new KaomojiAdapter(context));
        setPrimaryView(view);
        return view;
    }

    @Override
    public String getPageTitle() {
        return mTitle;
    }

    /**
     * Only views whose tag is a String react. The tag itself is the text that gets committed.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof String) {
                EmojiUtils.commitKaomoji(getKeyboardActionListener(), (String) v.getTag(), v);
            }
        }
    };

    private class KaomojiAdapter extends RecyclerView.Adapter<EmojiTextViewHolder> {
        private final Context mContext;

        KaomojiAdapter(Context context) {
            mContext = context;
        }

        @Override
        public EmojiTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_emoji_text, parent, false);
            EmojiTextViewHolder holder = new EmojiTextViewHolder(view, mClickListener);
            // The size is set once, when the holder is created, so recycled holders keep it.
            // getDimension gives pixels, so the unit is COMPLEX_UNIT_PX.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.emoji_combination_item_text_size));
            return holder;
        }

        @Override
        public void onBindViewHolder(EmojiTextViewHolder holder, int position) {
            holder.setEmoji(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
