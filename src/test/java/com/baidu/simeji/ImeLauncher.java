package com.baidu.simeji;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the program in Robolectric, binds SimejiIME to an editor,
 * types -Dtext by touching the keyboard's keys ("\n" enter, "\b" delete) and prints what the
 * editor holds and the words in the suggestion strip.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeLauncher {

    @Test
    public void typeText() throws InterruptedException {
        String text = System.getProperty("text", "Hello world").replace("\\n", "\n").replace("\\b", "\b");
        ImeHost host = new ImeHost(SimejiIME.class);
        host.awaitOwnDictionary();
        String missing = host.type(text);
        if (!missing.isEmpty()) {
            System.out.println("no key for: " + missing);
        }
        System.out.println("editor: " + host.mEditText.getText());
        StringBuilder words = new StringBuilder();
        collectWords(host.mIme.getWindow().findViewById(R.id.candidate_suggestions), words);
        System.out.println("suggestions:" + (words.length() == 0 ? " (none)" : words));
    }

    private static void collectWords(View view, StringBuilder words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            words.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
