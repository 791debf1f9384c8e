package com.baidu.simeji.inputview;

import android.view.View;

import com.android.inputmethod.latin.SuggestedWords;
import com.baidu.simeji.inputview.candidate.CandidateMenuView;
import com.baidu.simeji.inputview.suggestions.MainSuggestionView;
import com.fly.duemojikeyboard.R;

/**
 * The candidate area of one input view: the candidate menu, and the slot of the suggestion
 * strip that covers it while a typed word has suggestions.
 */
public class CandidateViewController {
    /**
     * 1 when the GIF panel was opened from the suggestion strip's GIF button.
     */
    public static int mGifEntry;

    private final CandidateMenuView mMenuView;
    private final View mSuggestionView;
    private final MainSuggestionView mMainSuggestionView;

    public CandidateViewController(View candidateContainer) {
        mMenuView = (CandidateMenuView) candidateContainer.findViewById(R.id.candidate_menu_view);
        mSuggestionView = candidateContainer.findViewById(R.id.candidate_suggestions);
        mMainSuggestionView = (MainSuggestionView) mSuggestionView.findViewById(R.id.main_suggestion_view);
    }

    /**
     * Redraws the mushroom item, whose red point may have changed.
     */
    public void refreshMushroom() {
        mMenuView.refreshMushroom();
    }

    public void setGifCategoryShown(boolean shown) {
        mMenuView.setGifCategoryShown(shown);
    }

    /**
     * The strip shows the suggestions over the menu.
     */
    public void setSuggestions(SuggestedWords suggestedWords) {
        mMainSuggestionView.setSuggestions(suggestedWords);
        mMenuView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.VISIBLE);
    }

    /**
     * No word has suggestions: the menu shows.
     */
    public void setNeutralSuggestionStrip() {
        mSuggestionView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.VISIBLE);
    }
}
