/*
 * Checks which key MainKeyboardView types when a finger slides from one key to another. setUp
 * builds an en_US qwerty keyboard 1080 pixels wide, gives it to a view laid out at that width, and
 * records each listener call. The test touches the centres of keys in order and compares the calls
 * recorded.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTest {
    /**
     * Holds each listener call in order as "method firstArgument". Key codes print as ints, so g
     * shows as 103 and h as 104.
     */
    private final List<String> mEvents = new ArrayList<>();
    private MainKeyboardView mView;
    private Keyboard mKeyboard;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, new EditorInfo());
        builder.setKeyboardGeometry(1080, 640);
        builder.setSubtype(InputMethodSubtypeCompatUtils.newInputMethodSubtype(0, 0, "en_US", "keyboard",
                "KeyboardLayoutSet=qwerty,AsciiCapable", false, false, 1));
        mKeyboard = builder.build().getKeyboard(0);
        mView = new MainKeyboardView(context, null);
        mView.setKeyboard(mKeyboard);
        // A dynamic proxy stands in for the whole listener interface, so each method, whatever its
        // name, only appends its name and first argument to mEvents.
        mView.setKeyboardActionListener((KeyboardActionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {KeyboardActionListener.class},
                (proxy, method, args) -> mEvents.add(method.getName() + " " + args[0])));
        // The width is exactly 1080 to match the keyboard geometry, and the height is left
        // unspecified so the view picks its own. Layout then gives the view its measured size, so
        // touches at key coordinates land on keys.
        mView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
    }

    @Test
    public void slidingToAnotherKeyTypesTheKeyLiftedFrom() {
        touch(MotionEvent.ACTION_DOWN, key("g"));
        touch(MotionEvent.ACTION_MOVE, key("h"));
        touch(MotionEvent.ACTION_UP, key("h"));
        // The press moves from g to h: g is released without input, and only h, the key lifted
        // from, gets onCodeInput.
        assertEquals(Arrays.asList("onPressKey 103", "onReleaseKey 103", "onPressKey 104",
                "onCodeInput 104", "onReleaseKey 104"), mEvents);
    }

    private Key key(String label) {
        for (Key key : mKeyboard.getSortedKeys()) {
            if (key.getLabel().equals(label)) {
                return key;
            }
        }
        // Fails the test at once rather than returning null when no key has the label.
        throw new AssertionError("no key " + label);
    }

    private void touch(int action, Key key) {
        // Touches the key's centre, with down time, event time and meta state all 0. The event is
        // recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, key.getX() + key.getWidth() / 2f,
                key.getY() + key.getHeight() / 2f, 0);
        mView.dispatchTouchEvent(event);
        event.recycle();
    }
}
