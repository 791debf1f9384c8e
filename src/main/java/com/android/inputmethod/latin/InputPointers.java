package com.android.inputmethod.latin;

import java.util.Arrays;

/**
 * Touch points of the typed characters, point i for character i. The arrays may be longer than
 * the typed word.
 */
public final class InputPointers {
    private int[] mXCoordinates = new int[16];
    private int[] mYCoordinates = new int[16];
    private int mSize;

    public void addPointer(int x, int y) {
        if (mSize == mXCoordinates.length) {
            mXCoordinates = Arrays.copyOf(mXCoordinates, mSize * 2);
            mYCoordinates = Arrays.copyOf(mYCoordinates, mSize * 2);
        }
        mXCoordinates[mSize] = x;
        mYCoordinates[mSize] = y;
        mSize++;
    }

    public void setPointerSize(int size) {
        mSize = size;
    }

    public int[] getXCoordinates() {
        return mXCoordinates;
    }

    public int[] getYCoordinates() {
        return mYCoordinates;
    }
}
