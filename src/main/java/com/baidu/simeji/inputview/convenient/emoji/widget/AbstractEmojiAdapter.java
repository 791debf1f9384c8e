/*
 * Base RecyclerView adapter for an emoji grid; subclasses only supply the emoji at each position.
 * getItemViewType asks the scene for an image path and picks an image cell when one exists, or a
 * text cell otherwise. onCreateViewHolder inflates the matching layout for each type. Both holder
 * kinds share one click listener, and binding passes the emoji to the holder's setEmoji.
 */
package com.baidu.simeji.inputview.convenient.emoji.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.fly.duemojikeyboard.R;

public abstract class AbstractEmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
    /**
     * 图片类型
     */
    protected static final int TYPE_IMAGE = 1;
    /**
     * 文本类型
     */
    protected static final int TYPE_TEXT = 2;
    public final Context mContext;
    public final IEmojiScene mScene;
    public final View.OnClickListener mListener;

    public AbstractEmojiAdapter(Context context,
                                IEmojiScene scene,
                                View.OnClickListener listener) {
        mContext = context;
        mScene = scene;
        mListener = listener;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two constants returned by getItemViewType reach here; any other type throws.
        switch (viewType) {
            case TYPE_IMAGE: {
                View v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_emoji_image, parent, false);
                return new EmojiImageViewHolder(v, mScene, mListener);
            }
            case TYPE_TEXT: {
                View v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_emoji_text, parent, false);
                return new EmojiTextViewHolder(v, mListener);
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        final String emoji = getEmojiAtPosition(position);
        holder.setEmoji(emoji);
    }

    @Override
    public int getItemViewType(int position) {
        // The image holder calls buildPicassoPath again on bind, so TYPE_IMAGE relies on the scene
        // still returning a non-null path for that emoji at that point.
        return mScene.buildPicassoPath(getEmojiAtPosition(position)) != null ?
                TYPE_IMAGE : TYPE_TEXT;
    }

    /**
     * 获得指定位置的 emoji 内容
     */
    protected abstract String getEmojiAtPosition(int position);
}
