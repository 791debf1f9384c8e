/*
 * Displays one suggestion in the strip and fits it to the width it is given. Words of kind 11 are
 * joined from their "|"-separated pieces and rendered through EmojiSpanBuilder; other words are
 * set as plain text. onMeasure first measures at 18sp and, if the text plus a 20% margin would
 * overflow, shrinks it toward 12sp and measures again. mMeasuring blocks the requestLayout and
 * invalidate calls that those size changes would otherwise trigger in the middle of measuring.
 * Being selected switches the typeface to bold.
 */
package com.baidu.simeji.inputview.suggestions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.inputmethod.latin.SuggestedWords;
import com.baidu.simeji.inputview.convenient.emoji.EmojiSpanBuilder;
import com.baidu.simeji.inputview.convenient.emoji.EmojiTextView;
import com.baidu.simeji.inputview.convenient.emoji.EmojiViewProvider;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;

/**
 * A word view of the suggestion strip.
 * <p>
 * Contains string drawing logic for the suggestions.
 */
public class SuggestedWordView extends EmojiTextView {
    /**
     * Compared by reference in setSuggestedWord, so binding the same info object again does not
     * re-render the text.
     */
    private SuggestedWords.SuggestedWordInfo mWord;
    /**
     * True only inside onMeasure. While it is set, requestLayout and invalidate are swallowed, so
     * resizing the text there does not queue another layout pass.
     */
    private boolean mMeasuring;

    private static final int MAX_CANDIDATE_FONT_SIZE = 18;
    private static final int MIN_CANDIDATE_FONT_SIZE = 12;

    public SuggestedWordView(Context context) {
        super(context);
    }

    public SuggestedWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestedWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuggestedWord(SuggestedWords.SuggestedWordInfo word) {
        if (mWord != word) {
            mWord = word;
            final int kind = mWord.getKind();
            if (kind == 11) {
                IEmojiScene scene = EmojiViewProvider.getInstance()
                        .getEmojiScene(getContext());
                // For "a|b|c" the pieces are joined back into "abc" before being turned into emoji
                // spans.
                String[] list = word.mWord.split("\\|");
                StringBuffer buffer = new StringBuffer();
                for (String s : list) {
                    buffer.append(s);
                }

                String emoji = buffer.toString();
                Spannable spannable;
                if (EmojiSpanBuilder.isSingleEmoji(scene, emoji)) {
                    // a single emoji gets a trailing space
                    spannable = EmojiSpanBuilder.createFromText(scene, this, emoji + " ");
                } else {
                    spannable = EmojiSpanBuilder.createFromText(scene, this,
                            emoji);
                }
                // Falls back to the plain joined string when no spannable is produced.
                if (spannable == null) {
                    setText(emoji);
                } else {
                    setText(spannable, BufferType.SPANNABLE);
                }
            } else {
                setText(word.mWord);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
        super.setSelected(selected);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every text change forces middle ellipsizing and a relayout, so the font size is worked
        // out again for the new text.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasuring = true;
        // set to max font size
        setTextSize(MAX_CANDIDATE_FONT_SIZE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            CharSequence text = getText();
            // Worked example: with 100 px available and text 125 px wide at 18sp, textWidth is
            // 150, so the size becomes 100 × 18 / 150 = 12sp. A textWidth of 120 gives 15sp.
            // Anything that would need less than 12sp is clamped to 12 and left to the middle
            // ellipsis.
            float textWidth = 1.2f * getPaint().measureText(text, 0, text.length());
            if (textWidth > width) {
                setTextSize(Math.max(MIN_CANDIDATE_FONT_SIZE, width * MAX_CANDIDATE_FONT_SIZE / textWidth));
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        mMeasuring = false;
    }

    @Override
    public void requestLayout() {
        if (!mMeasuring) {
            super.requestLayout();
        }
    }

    @Override
    public void invalidate() {
        if (!mMeasuring) {
            super.invalidate();
        }
    }
}
