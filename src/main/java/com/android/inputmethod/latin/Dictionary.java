/*
 * Base class for suggestion sources: subclasses return ranked candidates for the composer's word
 * and answer whether a word is known. By default a dictionary counts as initialized and close does
 * nothing.
 */
package com.android.inputmethod.latin;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.settings.SettingsValuesForSuggestion;

import java.util.ArrayList;

/**
 * A source of suggestions for the word being typed.
 */
public abstract class Dictionary {
    /**
     * A type tag set once at construction and readable by anyone holding the dictionary.
     */
    public final String mDictType;

    public Dictionary(String dictType) {
        mDictType = dictType;
    }

    public abstract ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(WordComposer composer,
            PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float[] inOutLanguageWeight);

    /**
     * Subclasses decide what counts as present, for example whether case matters.
     */
    public abstract boolean isInDictionary(String word);

    public boolean isInitialized() {
        return true;
    }

    public void close() {
    }
}
