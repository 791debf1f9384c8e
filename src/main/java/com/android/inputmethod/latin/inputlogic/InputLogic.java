package com.android.inputmethod.latin.inputlogic;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.suggestions.SuggestionStripViewAccessor;
import com.baidu.simeji.dictionary.SimejiDictionary;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputview.convenient.font.CoolFont;
import com.baidu.simeji.util.ConditionUtils;

import java.util.List;

/**
 * Turns keys into edits of the current editor. Letters build the word in mWordComposer, shown in
 * the editor as composing text; any other character, enter, a picked suggestion or
 * finishComposing() commits it. While a word is typed, and after a suggestion is picked, the own
 * dictionary's suggestions go to the strip; it learns from the words picked and committed.
 */
public final class InputLogic {
    private final InputMethodService mService;
    private final SuggestionStripViewAccessor mSuggestionStripViewAccessor;
    private final RichInputConnection mConnection;
    public final WordComposer mWordComposer = new WordComposer();
    private boolean mShifted;

    public InputLogic(InputMethodService service, SuggestionStripViewAccessor suggestionStripViewAccessor) {
        mService = service;
        mSuggestionStripViewAccessor = suggestionStripViewAccessor;
        mConnection = new RichInputConnection(service);
    }

    public WordComposer getWordComposer() {
        return mWordComposer;
    }

    public RichInputConnection getConnection() {
        return mConnection;
    }

    public SuggestionStripViewAccessor getSuggestionStripViewAccessor() {
        return mSuggestionStripViewAccessor;
    }

    /**
     * x and y are where the key was touched, kept with each letter of the word. Shift makes the
     * next letter a capital; the other negative codes are not handled here.
     */
    public void onCodeInput(int code, int x, int y) {
        switch (code) {
            case Keyboard.CODE_SHIFT:
                mShifted = !mShifted;
                break;
            case Keyboard.CODE_DELETE:
                handleDelete();
                break;
            case Keyboard.CODE_ENTER:
                finishComposing();
                handleEnter();
                SimejiDictionary dictionary = getOwnDictionary();
                if (dictionary != null) {
                    dictionary.onEnter();
                }
                break;
            default:
                if (Character.isLetter(code)) {
                    code = mShifted ? Character.toUpperCase(code) : code;
                    mShifted = false;
                    if (!commitCoolFont(code)) {
                        mWordComposer.add(code, x, y);
                        mConnection.setComposingText(mWordComposer.getTypedWord(), 1);
                        updateSuggestions();
                    }
                } else if (code > 0 && !commitCoolFont(code)) {
                    finishComposing();
                    mConnection.commitText(new String(Character.toChars(code)), 1);
                }
                break;
        }
    }

    public void onTextInput(String text) {
        finishComposing();
        mConnection.commitText(text, 1);
    }

    /**
     * The picked word and a space replace the composing word; an emoji sequence (kind 11) loses
     * its '|'s. The strip then shows the words that may follow it.
     */
    public void onPickSuggestionManually(SuggestedWordInfo info) {
        mWordComposer.reset();
        String word = info.getKind() == 11 ? info.mWord.replace("|", "") : info.mWord;
        mConnection.commitText(word + " ", 1);
        SimejiDictionary dictionary = getOwnDictionary();
        if (dictionary != null) {
            dictionary.onSelect(word);
        }
        updateSuggestions();
    }

    /**
     * Keeps the composing word in the editor as typed; the IME calls it too when the editor or
     * its selection changes under the word.
     */
    public void finishComposing() {
        if (mWordComposer.isComposingWord()) {
            mConnection.finishComposingText();
            SimejiDictionary dictionary = getOwnDictionary();
            if (dictionary != null) {
                dictionary.pushHistory(mWordComposer.getTypedWord());
            }
            mWordComposer.reset();
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        }
    }

    /**
     * The own dictionary of the current language, when that language uses it and its files are
     * there.
     */
    private SimejiDictionary getOwnDictionary() {
        String lang = DictionaryUtils.getCurrLang();
        if (DictionaryUtils.TYPE_OWN_DICT.equals(DictionaryUtils.getType()) && DictionaryUtils.canSwitchOwnDictionary(lang)) {
            return SimejiDictionary.getInstance(lang, DictionaryUtils.TYPE_OWN_DICT);
        }
        return null;
    }

    /**
     * Suggestions for the typed word, or the next words when none is typed; the neutral strip
     * when there are none.
     */
    private void updateSuggestions() {
        SimejiDictionary dictionary = getOwnDictionary();
        List<SuggestedWordInfo> suggestions = dictionary == null ? null
                : dictionary.getSuggestions(mWordComposer, null, null, null, 0, null);
        if (suggestions == null || suggestions.isEmpty()) {
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        } else {
            mSuggestionStripViewAccessor.showSuggestionStrip(new SuggestedWords(suggestions));
        }
    }

    private void handleDelete() {
        if (mWordComposer.isComposingWord()) {
            mWordComposer.deleteLast();
            mConnection.setComposingText(mWordComposer.getTypedWord(), 1);
            if (mWordComposer.isComposingWord()) {
                updateSuggestions();
            } else {
                mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            }
        } else if (!TextUtils.isEmpty(mConnection.getSelectedText(0))) {
            mConnection.commitText("", 1);
        } else if (!CoolFont.deleteCoolFont()) {
            int codePoint = mConnection.getCodePointBeforeCursor();
            if (codePoint != -1) {
                mConnection.deleteSurroundingText(Character.charCount(codePoint), 0);
            }
        }
    }

    /**
     * With a cool font chosen (CoolFont) where the editor allows one, commits the character in
     * that font, the cursor left inside a font that frames the text; false otherwise.
     */
    private boolean commitCoolFont(int code) {
        if (!ConditionUtils.isUseCoolFont()) {
            return false;
        }
        String text = CoolFont.transfrom(new String(Character.toChars(code)));
        if (CoolFont.getType() == CoolFont.NORMAL) {
            return false;
        }
        finishComposing();
        mConnection.commitText(text, 1);
        int back = CoolFont.getNewPosition();
        ExtractedText extracted = back > 0 ? mConnection.getExtractedText(new ExtractedTextRequest(), 0) : null;
        if (extracted != null) {
            int position = extracted.startOffset + extracted.selectionStart - back;
            mConnection.setSelection(position, position);
        }
        return true;
    }

    // An editor with an action (Go, Search, Send...) gets it; others get a new line.
    private void handleEnter() {
        EditorInfo editorInfo = mService.getCurrentInputEditorInfo();
        int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (action > EditorInfo.IME_ACTION_NONE && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
            mConnection.performEditorAction(action);
        } else {
            mConnection.commitText("\n", 1);
        }
    }
}
