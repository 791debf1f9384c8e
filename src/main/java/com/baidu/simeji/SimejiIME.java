/*
 * onCreate builds the mediator and InputLogic, registers the dictionary receiver and broadcasts
 * once to load the dictionary. onCreateInputView inflates the view and wires the keyboard and the
 * suggestion view to the mediator. Each onStartInputView sizes the candidate and keyboard areas,
 * builds the keyboard for the current subtype and returns to the keyboard panel. Switching between
 * letters and symbol pages is decided here from mElementId. Strip calls go to the switcher's
 * candidate controller, and a moved cursor or a closed view ends the word being typed.
 */
package com.baidu.simeji;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.inputlogic.InputLogic;
import com.android.inputmethod.latin.suggestions.SuggestionStripViewAccessor;
import com.baidu.simeji.ad.AdObserver;
import com.baidu.simeji.common.inflater.SelfInflaterFactory;
import com.baidu.simeji.dictionary.manager.DictionaryUpdateReceiver;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.inputview.CandidateViewController;
import com.baidu.simeji.inputview.InputView;
import com.baidu.simeji.inputview.InputViewSizeUtil;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.font.CoolFont;
import com.baidu.simeji.inputview.suggestions.MainSuggestionView;
import com.baidu.simeji.skins.data.ApkStickerProvider;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.util.ConditionUtils;
import com.fly.duemojikeyboard.R;

/**
 * The input method: its input view holds the candidate area over the keyboard region, where the
 * keyboard of the current subtype or a panel shows.
 */
public class SimejiIME extends InputMethodService implements SuggestionStripViewAccessor {

    /**
     * Set in onCreate; the getters at the end reach InputLogic through it, so they work only after
     * onCreate.
     */
    public InputMediator mInputMediator;
    private InputView mInputView;
    private MainKeyboardView mKeyboardView;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    /**
     * The layout-set element now shown; setKeyboard keeps it current and switchKeyboard reads it
     * to pick the next one.
     */
    private int mElementId;
    /**
     * Registered in onCreate and unregistered in onDestroy, both on the local broadcast manager.
     */
    private final DictionaryUpdateReceiver mDictionaryUpdateReceiver = new DictionaryUpdateReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        // The switcher gets this service before any view exists; the view is handed over in
        // onCreateInputView.
        InputViewSwitcher.getInstance().setSimejiIME(this);
        ThemeManager.getInstance().getCurrentTheme();
        // This service is both InputLogic's InputMethodService and its strip accessor, so strip
        // updates come back to the two methods near the end.
        mInputMediator = new InputMediator(this, new InputLogic(this, this));
        // The own dictionary is loaded now and again whenever its files change.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDictionaryUpdateReceiver,
                new IntentFilter(DictionaryUpdateReceiver.ACTION));
        // Sent right after registering, so the receiver runs once at start without waiting for a
        // change.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DictionaryUpdateReceiver.ACTION));
        // The sticker panels show the installed sticker packages in the order kept from now on.
        ApkStickerProvider.getInstance().refresh();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDictionaryUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Installed before the inflate below, so the input view's layout is inflated with it in
        // place.
        SelfInflaterFactory.installLayoutInflater(this);
        mInputView = (InputView) getLayoutInflater().inflate(R.layout.input_view, null);
        mKeyboardView = mInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setDrawingPreviewPlacerView(mInputView.createDrawingLayer());
        // Keys and the suggestion view report to the same mediator, so both end in the same
        // InputLogic.
        mKeyboardView.setKeyboardActionListener(mInputMediator);
        InputViewSwitcher.getInstance().setInputView(mInputView);
        MainSuggestionView suggestionView = mInputView.findViewById(R.id.main_suggestion_view);
        suggestionView.setListener(mInputMediator);
        suggestionView.setInputLogic(getInputLogic());
        return mInputView;
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        // The composer is cleared for the new editor without pushing its word to the dictionary
        // history.
        getWordComposer().reset();
        // Set on each new input, before keys of this editor reach InputLogic.
        ConditionUtils.init(this, editorInfo);
        CoolFont.refresh();
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        ThemeManager.getInstance().checkThemeChanged(this);
        // Both heights go into the layout params before the keyboard is built; requestLayout below
        // applies them.
        mInputView.findViewById(R.id.candidate_container).getLayoutParams().height = InputViewSizeUtil.getCandidateHeight(this);
        InputViewSwitcher.getInstance().getKeyboardRegin().getLayoutParams().height = InputViewSizeUtil.getKeyboardHeight(this);
        // The keyboard is built with the width and keyboard height the region was just given, so
        // keys fit it.
        loadKeyboard(editorInfo);
        mInputView.requestLayout();
        // Each start shows the keyboard rather than a panel left open before, with a neutral
        // strip.
        InputViewSwitcher.getInstance().switchToView(InputViewSwitcher.VIEW_TYPE_KEYBOARD);
        setNeutralSuggestionStrip();
        AdObserver.getInstance(this).onStartInputViewInternal(editorInfo, restarting);
    }

    /**
     * Builds the keyboards of the current subtype for the editor and shows its letters (or its
     * number or phone keyboard).
     */
    private void loadKeyboard(EditorInfo editorInfo) {
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(this, editorInfo);
        builder.setKeyboardGeometry(InputViewSizeUtil.getInputViewWidth(this), InputViewSizeUtil.getKeyboardHeight(this));
        builder.setSubtype(SubtypeUtils.getCurrentSubtype(this));
        mKeyboardLayoutSet = builder.build();
        // Every load starts on the letters element, so mElementId becomes ELEMENT_ALPHABET.
        setKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET);
    }

    private void setKeyboard(int elementId) {
        mElementId = elementId;
        mKeyboardView.setKeyboard(mKeyboardLayoutSet.getKeyboard(elementId));
    }

    /**
     * The ?123/ABC key turns between the letters and the symbols, shift on the symbols between
     * their two pages; false for other keys.
     */
    public boolean switchKeyboard(int code) {
        // Example: letters go to symbols, and symbols or shifted symbols go back to letters.
        if (code == Keyboard.CODE_SWITCH_ALPHA_SYMBOL) {
            setKeyboard(mElementId == KeyboardLayoutSet.ELEMENT_ALPHABET ? KeyboardLayoutSet.ELEMENT_SYMBOLS
                    : KeyboardLayoutSet.ELEMENT_ALPHABET);
        } else if (code == Keyboard.CODE_SHIFT && mElementId != KeyboardLayoutSet.ELEMENT_ALPHABET) {
            // Shift swaps symbols and shifted symbols; any other non-letter element goes to
            // symbols.
            setKeyboard(mElementId == KeyboardLayoutSet.ELEMENT_SYMBOLS ? KeyboardLayoutSet.ELEMENT_SYMBOLS_SHIFTED
                    : KeyboardLayoutSet.ELEMENT_SYMBOLS);
        } else {
            // Shift on the letters lands here, so InputMediator passes it to InputLogic as a
            // capital toggle.
            return false;
        }
        return true;
    }

    /**
     * The current language changed: its keyboard shows and its own dictionary is loaded.
     */
    public void onSubtypeChanged() {
        // Null until the first onStartInputView has built one; until then the next start builds
        // the keyboard for the new subtype.
        if (mKeyboardLayoutSet != null) {
            loadKeyboard(getCurrentInputEditorInfo());
        }
        // The same broadcast as in onCreate loads the dictionary for the new language.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DictionaryUpdateReceiver.ACTION));
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        AdObserver.getInstance(this).onFinishInputViewInternal(finishingInput);
        // The word being typed stays in the editor as typed and goes to the dictionary history
        // when the view closes.
        getInputLogic().finishComposing();
        super.onFinishInputView(finishingInput);
    }

    /**
     * A cursor moved away from the word being typed (a tap in the editor) leaves the word as typed.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Example: composing "cat" with the cursor at 3 and candidatesEnd 3 keeps the word, while
        // a tap at 1 or a selection 0..3 commits it. Typing leaves the cursor at the word's end,
        // so typing alone does not trigger this.
        if (getWordComposer().isComposingWord() && (newSelStart != newSelEnd || newSelEnd != candidatesEnd)) {
            getInputLogic().finishComposing();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // InputViewSizeUtil is told first; the next onStartInputView reads the heights from it
        // again.
        InputViewSizeUtil.notifySizeChanged();
        AdObserver.getInstance(this).onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // The view's animators run only while the window is shown.
        mInputView.resumeAnimator();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        mInputView.pauseAnimator();
    }

    @Override
    public void setNeutralSuggestionStrip() {
        // With no candidate controller, the call does nothing; showSuggestionStrip below works the
        // same way.
        CandidateViewController controller = InputViewSwitcher.getInstance().getCandidateController();
        if (controller != null) {
            controller.setNeutralSuggestionStrip();
        }
    }

    @Override
    public void showSuggestionStrip(SuggestedWords suggestedWords) {
        CandidateViewController controller = InputViewSwitcher.getInstance().getCandidateController();
        if (controller != null) {
            controller.setSuggestions(suggestedWords);
        }
    }

    public KeyboardActionListener getKeyboardActionListener() {
        return mInputMediator;
    }

    public InputLogic getInputLogic() {
        return mInputMediator.mInputLogic;
    }

    public WordComposer getWordComposer() {
        return getInputLogic().getWordComposer();
    }

    public RichInputConnection getConnection() {
        return getInputLogic().getConnection();
    }
}
