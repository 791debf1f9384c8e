/*
 * Holds the SuggestedWordInfo list for the current word, with index access, in-place replacement
 * and a shared empty instance. Each SuggestedWordInfo carries the word, its kind bits and several
 * prediction and display flags that callers set directly.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions shown for the word being typed, best first.
 */
public class SuggestedWords {
    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<SuggestedWordInfo>());

    private final List<SuggestedWordInfo> mSuggestedWordInfoList;
    public boolean mIsBatchModeEnd;

    /**
     * The list is stored by reference, not copied, so changes made by the caller or through
     * setSuggestionInfo are visible on both sides.
     */
    public SuggestedWords(List<SuggestedWordInfo> suggestedWordInfoList) {
        mSuggestedWordInfoList = suggestedWordInfoList;
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public SuggestedWordInfo getInfo(int index) {
        return mSuggestedWordInfoList.get(index);
    }

    public String getWord(int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    /**
     * Replaces an existing slot. The index must lie in 0 to size()-1, because List.set throws
     * otherwise.
     */
    public void setSuggestionInfo(SuggestedWordInfo info, int index) {
        mSuggestedWordInfoList.set(index, info);
    }

    public List<SuggestedWordInfo> getSuggestedWordInfoList() {
        return mSuggestedWordInfoList;
    }

    public static final class SuggestedWordInfo {
        /**
         * Mask selecting the low 8 bits of kindAndFlags, which getKind returns.
         */
        private static final int KIND_MASK_KIND = 0xFF;

        public final String mWord;
        private final int mKindAndFlags;
        public final boolean mIsOwnPredict;
        public boolean mIsCorrect;
        public boolean mIsEmoji;
        public boolean mPickupIsPredict;
        public boolean mCandidatePredict;

        public SuggestedWordInfo(String word, int score, int kindAndFlags, Dictionary sourceDict,
                int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence) {
            // Delegates with isOwnPredict set to false.
            this(word, score, kindAndFlags, sourceDict, indexOfTouchPointOfSecondWord,
                    autoCommitFirstWordConfidence, false);
        }

        /**
         * Only the word, the kind and isOwnPredict are kept; isOwnPredict marks a next-word
         * prediction of the project's own dictionary.
         */
        public SuggestedWordInfo(String word, int score, int kindAndFlags, Dictionary sourceDict,
                int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence, boolean isOwnPredict) {
            mWord = word;
            mKindAndFlags = kindAndFlags;
            mIsOwnPredict = isOwnPredict;
        }

        /**
         * 11 is a '|'-separated emoji sequence.
         */
        public int getKind() {
            // Drops every bit above the lowest 8, so a kindAndFlags of 0x10B gives 11.
            return mKindAndFlags & KIND_MASK_KIND;
        }
    }
}
