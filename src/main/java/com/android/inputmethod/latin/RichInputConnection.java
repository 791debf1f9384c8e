/*
 * Thin wrapper that fetches the InputMethodService's current InputConnection on every call and
 * forwards to it. Because no connection is stored in a field, a connection replaced when the
 * editor changes is never reused.
 */
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

/**
 * The current editor's InputConnection as the IME sees it. Without an editor, reads give null
 * (-1 for a code point) and writes do nothing.
 */
public final class RichInputConnection {
    private final InputMethodService mParent;

    public RichInputConnection(InputMethodService parent) {
        mParent = parent;
    }

    public void commitText(CharSequence text, int newCursorPosition) {
        // The null check covers the times when no editor is attached, and the call is then dropped
        // without error.
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, newCursorPosition);
        }
    }

    public void setComposingText(CharSequence text, int newCursorPosition) {
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.setComposingText(text, newCursorPosition);
        }
    }

    public void finishComposingText() {
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public void deleteSurroundingText(int beforeLength, int afterLength) {
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public void performEditorAction(int actionId) {
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.performEditorAction(actionId);
        }
    }

    public void setSelection(int start, int end) {
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.setSelection(start, end);
        }
    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        InputConnection ic = mParent.getCurrentInputConnection();
        // Returns null instead of throwing when there is no editor, so callers must check for it.
        return ic == null ? null : ic.getExtractedText(request, flags);
    }

    public CharSequence getTextBeforeCursor(int n, int flags) {
        InputConnection ic = mParent.getCurrentInputConnection();
        return ic == null ? null : ic.getTextBeforeCursor(n, flags);
    }

    public CharSequence getTextAfterCursor(int n, int flags) {
        InputConnection ic = mParent.getCurrentInputConnection();
        return ic == null ? null : ic.getTextAfterCursor(n, flags);
    }

    public CharSequence getSelectedText(int flags) {
        InputConnection ic = mParent.getCurrentInputConnection();
        return ic == null ? null : ic.getSelectedText(flags);
    }

    public int getCodePointBeforeCursor() {
        // Two chars are requested so that a surrogate pair before the cursor can be read whole.
        CharSequence before = getTextBeforeCursor(2, 0);
        if (before == null || before.length() == 0) {
            // -1 covers both the no-editor case and empty text before the cursor.
            return -1;
        }
        // codePointBefore at the end returns the last code point. For a surrogate pair it combines
        // both chars, and for "ab" it gives 'b' (98).
        return Character.codePointBefore(before, before.length());
    }
}
