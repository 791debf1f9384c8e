/*
 * Tests the main suggestion strip once the keyboard host has copied and loaded its own dictionary.
 * Typed prefixes show candidates, a picked word is committed with a trailing space, and picks are
 * learned for prediction. The strip's visible word slots are collected in order, and the public
 * words helper is shared with other tests.
 */
package com.baidu.simeji.inputview.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.fly.duemojikeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainSuggestionViewTest {

    private ImeHost mHost;

    /** The keyboard is shown once the app's dictionary is copied and loaded. */
    @Before
    public void setUp() throws Exception {
        mHost = new ImeHost(SimejiIME.class);
        mHost.awaitOwnDictionary();
    }

    /**
     * Only SuggestedWordView children that are shown count, so hidden slots never appear in the
     * list.
     */
    private static List<SuggestedWordView> slots(ImeHost host) {
        List<SuggestedWordView> slots = new ArrayList<>();
        ViewGroup strip = host.mIme.getWindow().findViewById(R.id.main_suggestion_view);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (child instanceof SuggestedWordView && child.isShown()) {
                slots.add((SuggestedWordView) child);
            }
        }
        return slots;
    }

    /** The words that the suggestion strip shows. */
    public static List<String> words(ImeHost host) {
        List<String> words = new ArrayList<>();
        for (SuggestedWordView slot : slots(host)) {
            words.add(slot.getText().toString());
        }
        return words;
    }

    /**
     * Clicks the first slot whose text equals the word; if none matches, the error lists the words
     * that are shown.
     */
    private void pick(String word) {
        for (SuggestedWordView slot : slots(mHost)) {
            if (slot.getText().toString().equals(word)) {
                slot.performClick();
                return;
            }
        }
        throw new AssertionError(word + " not in " + words(mHost));
    }

    @Test
    public void aPickedWordIsCommittedAndWhatFollowedItIsPredicted() {
        mHost.type("hel");
        assertTrue(words(mHost).toString(), words(mHost).contains("hello"));
        pick("hello");
        assertEquals("hello ", mHost.mEditText.getText().toString());

        mHost.type("world");
        pick("world");
        mHost.type("\nhel");
        pick("hello");
        assertEquals("hello world \nhello ", mHost.mEditText.getText().toString());
        // After "hello" was followed by "world", typing a new "hello" predicts only "world".
        assertEquals("[world]", words(mHost).toString());
    }

    @Test
    public void aWordWithAnEmojiShowsIt() {
        mHost.type("love");
        // The heart emoji followed by its variation selector.
        assertTrue(words(mHost).toString(), words(mHost).contains("\u2764\uFE0F"));
    }
}
