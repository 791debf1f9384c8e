package com.android.inputmethod.keyboard;

import java.util.Collections;
import java.util.List;

/**
 * Keys of one layout, sorted by row then column, laid out for the size it was built for.
 */
public class Keyboard {
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';

    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    private final List<Key> mSortedKeys;

    public Keyboard(List<Key> sortedKeys, int width, int height) {
        mSortedKeys = Collections.unmodifiableList(sortedKeys);
        mOccupiedWidth = width;
        mOccupiedHeight = height;
    }

    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    /**
     * The key under the point, or null when the point falls in a gap or outside.
     */
    public Key getKey(int x, int y) {
        for (Key key : mSortedKeys) {
            if (key.isOnKey(x, y)) {
                return key;
            }
        }
        return null;
    }
}
