/*
 * Shows one emoji style as a label and, on tap, stores that style under "key_setting_emoji_style"
 * and then sends code -16 as a press and a release through the IME's keyboard action listener.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

/**
 * One emoji style (EmojiSceneFactory's 0..4) in the emoji style panel. A tap makes it the emoji
 * style and goes back to the keyboard.
 */
public class CandidateMushroomEmojiStyleItem extends TextView implements View.OnClickListener {
    private int mStyle;

    public CandidateMushroomEmojiStyleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setStyle(int style) {
        mStyle = style;
        // style indexes the mushroom_emoji_styles string array, so it must be below that array's
        // length.
        setText(getResources().getStringArray(R.array.mushroom_emoji_styles)[style]);
        setTextColor(ThemeManager.getInstance().getCurrentTheme().getModelColorStateList("convenient", "ranking_text_color"));
    }

    @Override
    public void onClick(View v) {
        // The style is saved before the key event is sent, so anything that handles -16 can
        // already read the new value.
        SimejiMultiProcessPreference.saveIntPreference(getContext(), "key_setting_emoji_style", mStyle);
        KeyboardActionListener listener = InputViewSwitcher.getInstance().getSimejiIME().getKeyboardActionListener();
        listener.onCodeInput(-16, -1, -1, false);
        listener.onReleaseKey(-16, false);
    }
}
