package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.List;

/**
 * The word being typed: its code points (the pending events) and where each was touched.
 */
public final class WordComposer {
    private final ArrayList<Integer> mEvents = new ArrayList<>();
    private final InputPointers mInputPointers = new InputPointers();
    private final StringBuilder mTypedWord = new StringBuilder();
    private int mCapsCount;

    public void add(int codePoint, int x, int y) {
        mEvents.add(codePoint);
        mInputPointers.addPointer(x, y);
        mTypedWord.appendCodePoint(codePoint);
        if (Character.isUpperCase(codePoint)) {
            mCapsCount++;
        }
    }

    public void deleteLast() {
        int codePoint = mEvents.remove(mEvents.size() - 1);
        mInputPointers.setPointerSize(mEvents.size());
        mTypedWord.setLength(mTypedWord.length() - Character.charCount(codePoint));
        if (Character.isUpperCase(codePoint)) {
            mCapsCount--;
        }
    }

    public void reset() {
        mEvents.clear();
        mInputPointers.setPointerSize(0);
        mTypedWord.setLength(0);
        mCapsCount = 0;
    }

    public String getTypedWord() {
        return mTypedWord.toString();
    }

    public boolean isComposingWord() {
        return !mEvents.isEmpty();
    }

    public boolean isAllUpperCase() {
        return mEvents.size() > 1 && mCapsCount == mEvents.size();
    }

    // Capitals here come only from the shift key, never from auto-capitalization.
    public boolean wasAutoCapitalized() {
        return false;
    }

    // There is no gesture typing here, so no word is typed in batch mode.
    public boolean isBatchMode() {
        return false;
    }

    public String getRejectedBatchModeSuggestion() {
        return null;
    }

    public InputPointers getInputPointers() {
        return mInputPointers;
    }

    public List<Integer> getEvents() {
        return mEvents;
    }
}
