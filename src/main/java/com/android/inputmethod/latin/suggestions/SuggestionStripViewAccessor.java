package com.android.inputmethod.latin.suggestions;

/**
 * The suggestion strip as InputLogic sees it.
 */
public interface SuggestionStripViewAccessor {
    /**
     * Shows the strip with no suggestions of a typed word.
     */
    void setNeutralSuggestionStrip();
}
