package com.baidu.simeji;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.candidate.CandidateItemView;
import com.baidu.simeji.inputview.candidate.items.ClosingCandidateItem;
import com.baidu.simeji.inputview.candidate.items.CursorCandidateItem;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimejiIMETest {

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
        assertEquals("", host.type("Hellp\bo  \bworld\nok"));
        assertEquals("Hello world\nok", host.mEditText.getText().toString());

        candidateItemView(host, ClosingCandidateItem.class).performClick();
        assertEquals(1, ((HideRecordingIME) host.mIme).mHideRequests);
    }

    @Test
    public void slidingOverTheCursorLayerMovesTheCursor() {
        ImeHost host = new ImeHost(SimejiIME.class);
        host.type("abcd");
        candidateItemView(host, CursorCandidateItem.class).performClick();
        ViewGroup region = (ViewGroup) InputViewSwitcher.getInstance().getKeyboardRegin();
        View layer = region.getChildAt(region.getChildCount() - 1);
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
        assertEquals(null, layer.getParent());
        host.type("x");
        assertEquals("abxcd", host.mEditText.getText().toString());
    }

    static CandidateItemView candidateItemView(ImeHost host, Class<?> itemClass) {
        ViewGroup menu = (ViewGroup) host.mIme.getWindow().findViewById(R.id.candidate_menu_view);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof CandidateItemView && itemClass.isInstance(ReflectionHelpers.getField(child, "mItem"))) {
                return (CandidateItemView) child;
            }
        }
        throw new AssertionError("no " + itemClass.getSimpleName());
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
