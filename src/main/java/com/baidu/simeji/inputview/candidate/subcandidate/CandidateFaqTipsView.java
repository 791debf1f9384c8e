/*
 * Builds a horizontal tip row in code: an icon, a question that takes the remaining width, and a
 * close label, with icon and question chosen by getItem(). The close click clears the matching
 * FaqTipsManager preference, then removes this view from its parent.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.common.util.DensityUtil;
import com.fly.duemojikeyboard.R;

/**
 * A one-time FAQ tip above a panel: icon, question and a close button. Closing removes the tip and
 * saves through FaqTipsManager that it was seen. getItem() tells which tip it is (1 emoji, as
 * FaqTipsManager.EMOJI_QUESTION; 4 font, FONT_QUESTION).
 */
public class CandidateFaqTipsView extends LinearLayout {
    public CandidateFaqTipsView(Context context) {
        super(context);
        // getItem() is read once here, so the icon and text are fixed at construction; the click
        // handler reads it again on each tap.
        boolean emoji = getItem() == FaqTipsManager.EMOJI_QUESTION;
        // One 8dp value, converted to pixels, pads the row on all four sides and the question on
        // its left and right.
        int padding = DensityUtil.dp2px(context, 8);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.background_faq_tips);

        ImageView icon = new ImageView(context);
        icon.setImageResource(emoji ? R.drawable.faq_bad_emoji : R.drawable.faq_font);
        addView(icon);

        TextView question = new TextView(context);
        question.setText(emoji ? R.string.faq_tips_emoji_question : R.string.faq_tips_font_question);
        question.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 lets the question fill whatever the icon and close button leave,
        // which keeps the close button at the row's right end.
        addView(question, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView close = new TextView(context);
        close.setText(R.string.faq_tips_close);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundResource(R.drawable.faq_tips_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem() == FaqTipsManager.EMOJI_QUESTION) {
                    FaqTipsManager.getInstance().clearPreferenceEmoji();
                } else {
                    FaqTipsManager.getInstance().clearPreferenceFont();
                }
                // The parent check lets a tap on a tip that is not inside a ViewGroup still clear
                // the preference without a failing cast.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(CandidateFaqTipsView.this);
                }
            }
        });
        addView(close);
    }

    public int getItem() {
        return FaqTipsManager.EMOJI_QUESTION;
    }
}
