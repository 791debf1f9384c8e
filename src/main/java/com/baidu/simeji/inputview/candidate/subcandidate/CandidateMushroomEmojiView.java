package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.fly.duemojikeyboard.R;

/**
 * The mushroom menu's emoji style panel: the emoji styles 0..4 (default, system, and the three of
 * emoji packages), the current one (system unless chosen) selected.
 */
public class CandidateMushroomEmojiView extends LinearLayout {
    private static final int STYLE_COUNT = 5;

    public CandidateMushroomEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int current = SimejiMultiProcessPreference.getIntPreference(getContext(), "key_setting_emoji_style", 1);
        for (int style = 0; style < STYLE_COUNT; style++) {
            CandidateMushroomEmojiStyleItem item = (CandidateMushroomEmojiStyleItem) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_mushroom_emoji_style, this, false);
            item.setStyle(style);
            item.setSelected(style == current);
            addView(item);
        }
    }
}
