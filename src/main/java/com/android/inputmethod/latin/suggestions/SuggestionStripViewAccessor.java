package com.android.inputmethod.latin.suggestions;

import com.android.inputmethod.latin.SuggestedWords;

/**
 * The suggestion strip as InputLogic sees it.
 */
public interface SuggestionStripViewAccessor {
    /**
     * Shows the strip with no suggestions of a typed word.
     */
    void setNeutralSuggestionStrip();

    void showSuggestionStrip(SuggestedWords suggestedWords);
}
