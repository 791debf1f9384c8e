/*
 * Copies the emojis of one page out of a JSON array into a list and leaves out the ones the scene
 * rejects. Drawing and clicks come from AbstractEmojiAdapter, which reads cells through
 * getItemCount and getEmojiAtPosition.
 */
package com.baidu.simeji.inputview.convenient.emoji.widget;

import android.content.Context;
import android.view.View;

import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The emojis of one page. Emojis the scene filters out (the system cannot draw them) are left out.
 */
public class EmojiPageAdapter extends AbstractEmojiAdapter {
    private final List<String> mEmojis = new ArrayList<>();

    public EmojiPageAdapter(Context context, JSONArray emojis, IEmojiScene scene, View.OnClickListener listener) {
        super(context, scene, listener);
        // Read once per page; when false, isFilteredEmoji is never called and every emoji is kept.
        boolean filter = scene.shouldFilteringEmoji();
        for (int i = 0; i < emojis.length(); i++) {
            String emoji = emojis.optString(i);
            if (!filter || !scene.isFilteredEmoji(emoji)) {
                mEmojis.add(emoji);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Positions index the filtered list, so after filtering they can differ from indexes in
        // the source array.
        return mEmojis.size();
    }

    @Override
    protected String getEmojiAtPosition(int position) {
        return mEmojis.get(position);
    }
}
