/*
 * Shows up to three suggested words in a strip, plus a GIF button, and routes taps on them back
 * into the keyboard. setSuggestions fills the three word views and their two dividers from a
 * SuggestedWords list and tags each view with its slot index. When the auto-correct word comes
 * first, it first reorders the list so that word sits in the middle slot. Because
 * onInterceptTouchEvent claims every touch, the layout's own touch listener decides which child is
 * under the finger and clicks it on release; onClick turns the slot tag into onCandidateSelect,
 * which hands the word to the KeyboardActionListener.
 */
package com.baidu.simeji.inputview.suggestions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.inputlogic.InputLogic;
import com.android.inputmethod.latin.suggestions.SuggestionStripViewAccessor;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.tracker.TimeTracker;
import com.baidu.simeji.dictionary.session.helper.SessionLogHelper;
import com.baidu.simeji.inputview.CandidateViewController;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.candidate.CandidateDividerView;
import com.baidu.simeji.inputview.convenient.emoji.EmojiUtils;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.theme.ThemeManager.ThemeWatcher;
import com.baidu.simeji.util.ConditionUtils;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.fly.duemojikeyboard.R;

public class MainSuggestionView extends LinearLayout implements View.OnClickListener, ThemeManager.ThemeWatcher {
    public static final String TAG = MainSuggestionView.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; setBatching writes it, and setSuggestions reads
     * it only to hide the GIF button while batching is on.
     */
    private static boolean mIsBatching = false;

    private SuggestedWordView[] mSuggestedWordViews;
    private CandidateDividerView[] mDividerViews;

    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Set by setSuggestions and read by the GIF button and onCandidateSelect, so those paths
     * expect setSuggestions to have run first.
     */
    SuggestedWords mSuggestedWords;

    private ImageView mGif;
    InputLogic mInputLogic;
    /**
     * Set by each setSuggestions call and cleared by the next onDraw, so the debug timing ends
     * once per update, at the first frame drawn after it.
     */
    private boolean mIsFirstShow = false;
    /**
     * Picked again for each non-empty suggestion list. It decides the slot order, which word is
     * shown selected, and which words stay visible during batch input.
     */
    private String mAutoCorrectWord;
    private String mTypeWord;

    public MainSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (TimeTracker.TIME_DEBUG) {
            // LinearLayout skips onDraw by default; this lets the debug timing in onDraw run.
            setWillNotDraw(false);
        }
    }

    public MainSuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (TimeTracker.TIME_DEBUG) {
            setWillNotDraw(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The three word views and two dividers must exist in the inflated layout. Divider k sits
        // between word k and word k+1, which is why slot i later toggles divider i-1.
        mSuggestedWordViews = new SuggestedWordView[3];
        mSuggestedWordViews[0] = findViewById(R.id.candidate_word_0);
        mSuggestedWordViews[0].setOnClickListener(this);

        mSuggestedWordViews[1] = findViewById(R.id.candidate_word_1);
        mSuggestedWordViews[1].setOnClickListener(this);

        mSuggestedWordViews[2] = findViewById(R.id.candidate_word_2);
        mSuggestedWordViews[2].setOnClickListener(this);

        mDividerViews = new CandidateDividerView[2];
        mDividerViews[0] = findViewById(R.id.candidate_divider_0);
        mDividerViews[1] = findViewById(R.id.candidate_divider_1);

        // Hit testing uses the touch x and the fixed vertical middle of the strip, so only the
        // horizontal position decides the child, and any visible child can be chosen, including
        // dividers and the GIF button. Each event marks the child under the finger selected and
        // pressed and clears the rest. On ACTION_UP all are cleared and the last child found is
        // clicked through callOnClick, which runs its listener even if the view is set
        // unclickable.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int count = getChildCount();
                View selectedView = null;
                int action = event.getActionMasked();
                Rect rect = new Rect();

                for (int i = 0; i < count; i++) {
                    View view = getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        view.getHitRect(rect);
                        if (rect.contains((int) event.getX(), getMeasuredHeight() / 2)) {
                            view.setSelected(true);
                            view.setPressed(true);
                            selectedView = view;
                        } else {
                            view.setSelected(false);
                            view.setPressed(false);
                        }
                    }
                }

                if (action == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setPressed(false);
                            view.setSelected(false);
                        }
                    }

                    if (selectedView != null) {
                        selectedView.callOnClick();
                    }
                }
                // Consuming every event keeps the whole gesture here through ACTION_UP.
                return true;
            }
        });

        mGif = findViewById(R.id.candidate_gif_button);
        mGif.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticUtil.onEvent(100276);
                InputViewSwitcher.getInstance().getSimejiIME().getInputLogic().mWordComposer.reset();

                // Searches with the second suggestion when there are at least two, otherwise the
                // first, otherwise an empty string. For ["hi", "hello"] the keyword is "hello";
                // for ["hi"] it is "hi".
                int index = 0;
                if (mSuggestedWords.size() >= 2) {
                    index = 1;
                }
                // The keyword is read before the composer is reset and the strip is neutralised,
                // so it reflects the suggestions on screen when the button was tapped.
                String keyword = mSuggestedWords.size() > index ? mSuggestedWords.getWord(index) : "";


                if (mInputLogic != null) {
                    WordComposer wordComposer = mInputLogic.getWordComposer();
                    RichInputConnection richInputConnection = mInputLogic.getConnection();
                    SuggestionStripViewAccessor stripViewAccessor = mInputLogic.getSuggestionStripViewAccessor();

                    if (wordComposer != null) {
                        wordComposer.reset();
                    }

                    if (richInputConnection != null) {
                        // Commits empty text and then sets the strip to neutral, before switching
                        // to the GIF view and starting the search.
                        richInputConnection.commitText("", 1);
                    }

                    if (stripViewAccessor != null) {
                        stripViewAccessor.setNeutralSuggestionStrip();
                    }
                }

                CandidateViewController.mGifEntry = 1;
                InputViewSwitcher.getInstance().switchToView(InputViewSwitcher.VIEW_TYPE_GIF);
                InputViewSwitcher.getInstance().performSearchGif(keyword);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch away from the children sends all gestures to the touch listener set
        // in onFinishInflate; child views never receive touch events directly.
        return true;
    }

    public void setListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setInputLogic(InputLogic inputLogic) {
        mInputLogic = inputLogic;
    }

    /**
     * Clears only the pressed state; the selected state is set again for each slot by
     * setSuggestions.
     */
    private void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setPressed(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs once per setSuggestions call and only when TIME_DEBUG is on, closing both timing
        // tracks with the typed word attached.
        if (TimeTracker.TIME_DEBUG && mIsFirstShow) {
            mIsFirstShow = false;
            Bundle bundle = new Bundle();
            bundle.putString("typeword", mTypeWord);
            TimeTracker.endTrack("event_update_suggestion_show", bundle);
            TimeTracker.endTrack("event_get_suggestions_total", bundle);
        }
    }

    public void setSuggestions(SuggestedWords suggestedWords) {
        reset();

        mIsFirstShow = true;

        mSuggestedWords = suggestedWords;

        // For SuggestedWords.EMPTY the auto-correct word from the previous list is kept.
        if (SuggestedWords.EMPTY != suggestedWords) {
            mAutoCorrectWord = SuggestedWordUtils.pickAutoCorrectWord(suggestedWords);
        }

        // The same composer decides the batch-mode handling in the loop below; if it is null,
        // batch mode is treated as off.
        WordComposer wordComposer = InputViewSwitcher.getInstance().getSimejiIME().getWordComposer();
        if (wordComposer != null) {
            mTypeWord = wordComposer.getTypedWord();
        }

        // 表情有组合选择项时，修改候选项顺序，保证auto set字和原输入的字在同一位置
        if (mSuggestedWords != null && mAutoCorrectWord != null && mSuggestedWords.size() > 1 &&
                mAutoCorrectWord.equals(mSuggestedWords.getInfo(0).mWord)) {
            // Net effect of the calls below on the passed-in list, with auto-correct word A: [A,
            // B, C] becomes [B, A, C]. If B is an emoji and a third word exists, it becomes [C, A,
            // B]. A two-word list [A, B] becomes [B, A]. In each case A ends up in slot 1.
            SuggestedWords.SuggestedWordInfo autosetInfo = mSuggestedWords.getInfo(0);
            SuggestedWords.SuggestedWordInfo inputInfo = mSuggestedWords.getInfo(1);

            if (EmojiUtils.isEmojiCharacter(inputInfo.mWord) > 0 && mSuggestedWords.size() >= 3) {
                SuggestedWords.SuggestedWordInfo thirdInfo = mSuggestedWords.getInfo(2);
                mSuggestedWords.setSuggestionInfo(inputInfo, 2);
                mSuggestedWords.setSuggestionInfo(thirdInfo, 1);
            }

            mSuggestedWords.setSuggestionInfo(mSuggestedWords.getInfo(1), 0);
            mSuggestedWords.setSuggestionInfo(autosetInfo, 1);
        }

        // Each slot falls into one case: a word exists for it; it is slot 2 of a two-word list; or
        // there is no word for it.
        for (int i = 0; i < 3; i++) {
            SuggestedWordView view = mSuggestedWordViews[i];

            final int size = mSuggestedWords.size();
            if (size > i) { // 有值得情况下
                SuggestedWords.SuggestedWordInfo info = mSuggestedWords.getInfo(i);
                // While batch input is still in progress, only the auto-correct word stays
                // visible, and the other words are hidden along with their left dividers. Once
                // mIsBatchModeEnd is set, all words are shown.
                if ((wordComposer != null && wordComposer.isBatchMode()) && !mSuggestedWords.mIsBatchModeEnd &&
                        (mAutoCorrectWord == null || !mAutoCorrectWord.equals(info.mWord))) {
                    if (i > 0) {
                        mDividerViews[i - 1].setVisibility(GONE);
                    }
                    view.setVisibility(GONE);
                } else {
                    view.setVisibility(VISIBLE);
                    if (i > 0) {
                        if (!(wordComposer != null && wordComposer.isBatchMode()) || mSuggestedWords.mIsBatchModeEnd) {
                            mDividerViews[i - 1].setVisibility(VISIBLE);
                        } else {
                            mDividerViews[i - 1].setVisibility(GONE);
                        }
                    }
                }

                // The word is bound even when the view is hidden. The tag i is what onClick later
                // turns into a slot index. The auto-correct word is selected, which
                // SuggestedWordView draws in bold.
                view.setSuggestedWord(info);
                view.setClickable(true);
                view.setTag(i);
                view.setSelected(mAutoCorrectWord != null && mAutoCorrectWord.equals(info.mWord));
            } else if (size == 2 && i == 2) { // 只有第一和第二有值
                if (!(wordComposer != null && wordComposer.isBatchMode()) || mSuggestedWords.mIsBatchModeEnd) {
                    if (i > 0) {
                        mDividerViews[i - 1].setVisibility(VISIBLE);
                    }

                    SuggestedWords.SuggestedWordInfo suggestionInfo =
                            new SuggestedWords.SuggestedWordInfo("", 1, 0, null, 0, 0);

                    view.setSuggestedWord(suggestionInfo);
                    view.setClickable(false);
                    view.setVisibility(VISIBLE);
                    view.setTag(i);
                } else {
                    if (i > 0) {
                        mDividerViews[i - 1].setVisibility(GONE);
                    }
                    view.setVisibility(GONE);
                }
            } else {
                if (i > 0) {
                    mDividerViews[i - 1].setVisibility(GONE);
                }
                view.setClickable(false);
                view.setVisibility(GONE);
            }
        }

        // The GIF button shows only when the feature condition holds and no batching is in
        // progress.
        if (ConditionUtils.isShowSuggestionGif()) {
            if (mIsBatching) {
                mGif.setVisibility(GONE);
            } else {
                mGif.setVisibility(VISIBLE);
            }
        } else {
            mGif.setVisibility(GONE);
        }
    }

    public SuggestedWords getSuggestedWords() {
        return mSuggestedWords;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and removed on detach, so a detached strip gets no theme
        // callbacks.
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().unregisterThemeWatcher(this);
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        if (theme != null) {
            ColorStateList candidateTextColor = theme.getModelColorStateList("candidate",
                    "suggestion_text_color");
            for (int i = 0; i < 3; i++) {
                StateListDrawable drawable = new StateListDrawable();
                ColorDrawable initDrawable = new ColorDrawable();
                initDrawable.setAlpha(0);
                ColorDrawable selected = new ColorDrawable();
                int color = candidateTextColor.getColorForState(new int[]{android.R.attr.state_selected}, 0);
                int color33 = color + 838860800;
                selected.setColor(color33);
                drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
                drawable.addState(new int[]{android.R.attr.state_enabled}, initDrawable);
                mSuggestedWordViews[i].setBackgroundDrawable(drawable);

                mSuggestedWordViews[i].setTextColor(candidateTextColor);
            }

            ColorStateList color = theme.getModelColorStateList("convenient", "emoji_tab_icon_color");
            // withAlpha(204) makes the GIF icon tint about 80% opaque.
            ColorStateList normalTabTextColor = color.withAlpha(204);
            Drawable normalIconDrawable = mGif.getResources().getDrawable(
                    R.drawable.candidate_gif);
            ColorFilterStateListDrawable gifDrawable = new ColorFilterStateListDrawable(normalIconDrawable, normalTabTextColor);
            mGif.setImageDrawable(gifDrawable);
        }
    }

    /**
     * Feedback and the per-slot statistic fire for any index, but a word is picked only when the
     * index is inside the current list. The placeholder in slot 2 of a two-word list therefore
     * does nothing further.
     */
    private void onCandidateSelect(int index) {
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                -15, MainSuggestionView.this);

        switch (index) {
            case 0:
                StatisticUtil.onEvent(100055);
                break;
            case 1:
                StatisticUtil.onEvent(100056);
                break;
            case 2:
                StatisticUtil.onEvent(100057);
                break;
            default:
                break;
        }
        if (index >= 0 && index < mSuggestedWords.size()) {
            SessionLogHelper.getInstance().getDeleteSessionBehavior().onKeyUp("candidate");
            SuggestedWords.SuggestedWordInfo suggestion =
                    mSuggestedWords.getSuggestedWordInfoList().get(index);
            if (suggestion != null && suggestion.mIsOwnPredict) {
                StatisticUtil.onEvent(100221);
            }
            if (mKeyboardActionListener != null) {
                mKeyboardActionListener.pickSuggestionManually(suggestion);
            }
        }
    }

    /**
     * Static, so it affects every strip; it takes effect only at the next setSuggestions call.
     */
    public static void setBatching(boolean batching) {
        mIsBatching = batching;
    }

    @Override
    public void onClick(View v) {
        // A word view that has never been bound has no Integer tag yet and is ignored.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            onCandidateSelect((int) tag);
        }
    }
}
