package com.baidu.simeji.inputview.suggestions;

import com.android.inputmethod.latin.SuggestedWords;

public class SuggestedWordUtils {

    /**
     * The word that stands in for the typed one: the first suggestion when the dictionary offers it
     * as what was typed or a correction of it (not a completion or a next word), else null.
     */
    public static String pickAutoCorrectWord(SuggestedWords suggestedWords) {
        if (suggestedWords.size() > 0 && !suggestedWords.getInfo(0).mCandidatePredict) {
            return suggestedWords.getWord(0);
        }
        return null;
    }
}
