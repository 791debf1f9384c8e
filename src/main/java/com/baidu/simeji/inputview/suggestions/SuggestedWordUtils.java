package com.baidu.simeji.inputview.suggestions;

import com.android.inputmethod.latin.SuggestedWords;

public class SuggestedWordUtils {

    /**
     * The word that stands in for the typed one: the first suggestion when the dictionary offers it
     * as a correction of what was typed, else null.
     */
    public static String pickAutoCorrectWord(SuggestedWords suggestedWords) {
        if (suggestedWords.size() > 0 && suggestedWords.getInfo(0).mIsCorrecte) {
            return suggestedWords.getWord(0);
        }
        return null;
    }
}
