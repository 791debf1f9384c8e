package com.baidu.simeji;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.baidu.simeji.dictionary.SimejiDictionary;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.fly.duemojikeyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the system for SimejiIME: an activity with an editor, the service created, bound to the
 * editor (its EditorInfo and InputConnection) through the InputMethod interface, and its input
 * view shown. Text is typed by touching the keys of MainKeyboardView.
 */
public final class ImeHost {
    public final EditText mEditText;
    public final SimejiIME mIme;
    public final MainKeyboardView mKeyboardView;

    public ImeHost(Class<? extends SimejiIME> imeClass) {
        this(imeClass, 0);
    }

    /**
     * inputType, unless 0, is the editor's input type (EditorInfo.inputType).
     */
    public ImeHost(Class<? extends SimejiIME> imeClass, int inputType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mEditText = new EditText(activity);
        if (inputType != 0) {
            mEditText.setInputType(inputType);
        }
        activity.setContentView(mEditText);
        mEditText.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection inputConnection = mEditText.onCreateInputConnection(editorInfo);
        editorInfo.packageName = activity.getPackageName();

        mIme = Robolectric.buildService(imeClass).create().get();
        InputMethod inputMethod = (InputMethod) mIme.onCreateInputMethodInterface();
        // InputMethod.attachToken needs a display area that Robolectric lacks, so the window token
        // is set the way attachToken sets it.
        IBinder token = new Binder();
        ReflectionHelpers.setField(InputMethodService.class, mIme, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mIme, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, token));
        inputMethod.startInput(inputConnection, editorInfo);
        inputMethod.showSoftInput(0, null);
        ShadowLooper.idleMainLooper();
        mKeyboardView = mIme.getWindow().findViewById(R.id.keyboard_view);
    }

    /**
     * Waits (up to 20 s) until the own dictionary that the app's start copies is loaded, and
     * stays so.
     */
    public void awaitOwnDictionary() throws InterruptedException {
        int ready = 0;
        for (long end = System.currentTimeMillis() + 20000; ready < 5 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            ready = SimejiDictionary.getInstance(DictionaryUtils.getCurrLang(), DictionaryUtils.TYPE_OWN_DICT)
                    .isInitialized() ? ready + 1 : 0;
        }
        if (ready < 5) {
            throw new AssertionError("the own dictionary did not load");
        }
    }

    /**
     * '\n' is the enter key, '\b' the delete key, a capital letter shift and the letter; a
     * character of another page turns to it: back to the letters (ABC), then the symbols (?123)
     * and their second page (=\<). Returns the characters that have no key.
     */
    public String type(String text) {
        StringBuilder missing = new StringBuilder();
        for (char c : text.toCharArray()) {
            String label = c == '\n' ? "enter" : c == ' ' ? "space" : c == '\b' ? "del"
                    : String.valueOf(Character.toLowerCase(c));
            Key key = findKey(label);
            for (String turn : new String[] {"ABC", "?123", "=\\<"}) {
                Key turnKey = key == null ? findKey(turn) : null;
                if (turnKey != null) {
                    touch(turnKey);
                    key = findKey(label);
                }
            }
            if (key == null) {
                missing.append(c);
                continue;
            }
            if (Character.isUpperCase(c)) {
                touch(findKey("shift"));
            }
            touch(key);
        }
        return missing.toString();
    }

    public Key findKey(String label) {
        Keyboard keyboard = ReflectionHelpers.getField(mKeyboardView, "mKeyboard");
        for (Key key : keyboard.getSortedKeys()) {
            if (key.getLabel().equals(label)) {
                return key;
            }
        }
        return null;
    }

    public void touch(Key key) {
        float x = mKeyboardView.getPaddingLeft() + key.getX() + key.getWidth() / 2f;
        float y = mKeyboardView.getPaddingTop() + key.getY() + key.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            mKeyboardView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Back to the one language that a new install has.
     */
    public static void defaultLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SubtypeUtils.PROFILE_ENABLE_SUBTYPE, Context.MODE_PRIVATE).edit().clear().commit();
        SubtypeUtils.resetLocale(context);
    }
}
