/*
 * Immutable value object for one key: its label, the code it sends and its pixel rectangle, with a
 * hit test that maps a touch point to the key.
 */
package com.android.inputmethod.keyboard;

/**
 * One key of a Keyboard; the position is in pixels from the keyboard's top-left corner.
 */
public class Key {
    private final String mLabel;
    private final int mCode;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    public Key(String label, int code, int x, int y, int width, int height) {
        mLabel = label;
        mCode = code;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getCode() {
        return mCode;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Half-open test: the left and top edges belong to the key but the right and bottom edges do
     * not, so two keys sharing an edge never both match. For example, x=0 and width=10 cover 0
     * through 9.
     */
    public boolean isOnKey(int x, int y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }
}
