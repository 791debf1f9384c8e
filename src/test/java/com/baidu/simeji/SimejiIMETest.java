/*
 * Drives the input method end to end in Robolectric through the shared ImeHost helper, typing
 * strings key by key into its editor and checking the resulting text, cursor and hide requests.
 * Tests cover plain letters with backspace, the symbol pages, number and phone fields, an added
 * Russian subtype and the cursor-moving layer. Candidate bar items are found by the item object
 * each view holds, and the cursor layer is driven with raw touch events at chosen x positions.
 */
package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.candidate.CandidateItemView;
import com.baidu.simeji.inputview.candidate.items.ClosingCandidateItem;
import com.baidu.simeji.inputview.candidate.items.CursorCandidateItem;
import com.fly.duemojikeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimejiIMETest {

    /**
     * Counts hide requests and still calls the real method, so the keyboard hides as usual while
     * the test can check how many times hiding was asked for.
     */
    public static class HideRecordingIME extends SimejiIME {
        int mHideRequests;

        @Override
        public void requestHideSelf(int flags) {
            mHideRequests++;
            super.requestHideSelf(flags);
        }
    }

    @Test
    public void keysTypeIntoTheEditorAndTheClosingItemHidesTheKeyboard() {
        ImeHost host = new ImeHost(HideRecordingIME.class);
        // Each backspace removes the character before it: "Hellp" loses p before o is typed, and
        // the second of the two spaces is removed, leaving "Hello world\nok".
        assertEquals("", host.type("Hellp\bo  \bworld\nok"));
        assertEquals("Hello world\nok", host.mEditText.getText().toString());

        candidateItemView(host, ClosingCandidateItem.class).performClick();
        assertEquals(1, ((HideRecordingIME) host.mIme).mHideRequests);
    }

    /**
     * Back to the one language that a new install has.
     */
    @After
    public void defaultLanguage() {
        // Runs after every test, so the Russian locale enabled in one test does not change the
        // keyboard the other tests get.
        ImeHost.defaultLanguage();
    }

    @Test
    public void digitsAndPunctuationTypeFromTheSymbolsPages() {
        ImeHost host = new ImeHost(SimejiIME.class);
        assertEquals("", host.type("Call me at 5? [ok]"));
        assertEquals("Call me at 5? [ok]", host.mEditText.getText().toString());
    }

    @Test
    public void numberAndPhoneFieldsGetTheirKeyboards() {
        ImeHost host = new ImeHost(SimejiIME.class, InputType.TYPE_CLASS_NUMBER);
        // A number field gets a keyboard without letter keys, so looking up "q" finds nothing.
        assertNull(host.findKey("q"));
        assertEquals("", host.type("42"));
        assertEquals("42", host.mEditText.getText().toString());

        host = new ImeHost(SimejiIME.class, InputType.TYPE_CLASS_PHONE);
        assertEquals("", host.type("+1 5*#"));
        assertEquals("+1 5*#", host.mEditText.getText().toString());
    }

    @Test
    public void aRussianSubtypeTypesCyrillicLetters() {
        // The locale is enabled before the host is built, so the input method starts with that
        // subtype.
        SubtypeUtils.addLocaleToEnableList(RuntimeEnvironment.getApplication(), "ru");
        ImeHost host = new ImeHost(SimejiIME.class);
        assertEquals("", host.type("Привет мир"));
        assertEquals("Привет мир", host.mEditText.getText().toString());
    }

    @Test
    public void slidingOverTheCursorLayerMovesTheCursor() {
        ImeHost host = new ImeHost(SimejiIME.class);
        host.type("abcd");
        candidateItemView(host, CursorCandidateItem.class).performClick();
        // The cursor layer is taken to be the last child added to the keyboard region, which puts
        // it on top of the keys.
        ViewGroup region = (ViewGroup) InputViewSwitcher.getInstance().getKeyboardRegin();
        View layer = region.getChildAt(region.getChildCount() - 1);
        // One cursor step is 16 dp converted to pixels; after "abcd" the cursor is at 4, and
        // moving left three steps and back one leaves a net two steps left, so it ends at 2.
        float step = 16 * layer.getResources().getDisplayMetrics().density;
        touch(layer, MotionEvent.ACTION_DOWN, 100);
        touch(layer, MotionEvent.ACTION_MOVE, 100 - 3 * step);
        touch(layer, MotionEvent.ACTION_MOVE, 100 - 2 * step);
        touch(layer, MotionEvent.ACTION_UP, 100 - 2 * step);
        assertEquals(2, host.mEditText.getSelectionStart());
        assertEquals(layer.getParent(), region);

        // A tap without sliding closes the layer; typing goes on at the cursor.
        touch(layer, MotionEvent.ACTION_DOWN, 100);
        touch(layer, MotionEvent.ACTION_UP, 100);
        // The layer has been taken out of the region, so it has no parent.
        assertEquals(null, layer.getParent());
        host.type("x");
        // The cursor stayed at 2 after the layer closed, so "x" goes between b and c.
        assertEquals("abxcd", host.mEditText.getText().toString());
    }

    /**
     * Walks the candidate menu's direct children and reads each view's private mItem field by
     * reflection, returning the first whose item is an instance of the given class; a missing item
     * fails the test with the class's simple name.
     */
    static CandidateItemView candidateItemView(ImeHost host, Class<?> itemClass) {
        ViewGroup menu = host.mIme.getWindow().findViewById(R.id.candidate_menu_view);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof CandidateItemView && itemClass.isInstance(ReflectionHelpers.getField(child, "mItem"))) {
                return (CandidateItemView) child;
            }
        }
        throw new AssertionError("no " + itemClass.getSimpleName());
    }

    private static void touch(View view, int action, float x) {
        // Down and event times are both 0 and y is fixed at 10; only x and the action vary, which
        // is all the cursor layer's horizontal sliding needs.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the platform's pool once dispatched, since it was taken with
        // obtain.
        event.recycle();
    }
}
