package com.android.inputmethod.latin.inputlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.suggestions.SuggestionStripViewAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputLogicTest {
    @Test
    public void lettersDeleteSpaceAndEnterEditTheEditor() {
        final EditText editText = new EditText(RuntimeEnvironment.getApplication());
        final EditorInfo editorInfo = new EditorInfo();
        final InputConnection inputConnection = editText.onCreateInputConnection(editorInfo);
        // The editor as a bound IME would see it.
        InputMethodService ime = new InputMethodService() {
            @Override
            public InputConnection getCurrentInputConnection() {
                return inputConnection;
            }

            @Override
            public EditorInfo getCurrentInputEditorInfo() {
                return editorInfo;
            }
        };
        final String[] strip = new String[1];
        InputLogic inputLogic = new InputLogic(ime, new SuggestionStripViewAccessor() {
            @Override
            public void setNeutralSuggestionStrip() {
                strip[0] = "neutral";
            }

            @Override
            public void showSuggestionStrip(SuggestedWords suggestedWords) {
                strip[0] = "suggestions";
            }
        });

        type(inputLogic, 'h', 'i', Keyboard.CODE_DELETE, 'e', 'y');
        assertEquals("hey", editText.getText().toString());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(editText.getText()));
        assertEquals("hey", inputLogic.getWordComposer().getTypedWord());

        type(inputLogic, Keyboard.CODE_SPACE, Keyboard.CODE_SHIFT, 'y', 'o', Keyboard.CODE_ENTER);
        assertEquals("hey Yo\n", editText.getText().toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editText.getText()));
        assertFalse(inputLogic.getWordComposer().isComposingWord());
        assertEquals("neutral", strip[0]);

        type(inputLogic, Keyboard.CODE_DELETE, Keyboard.CODE_DELETE, '!');
        assertEquals("hey Y!", editText.getText().toString());
        assertEquals(6, editText.getSelectionStart());
    }

    private static void type(InputLogic inputLogic, int... codes) {
        for (int code : codes) {
            inputLogic.onCodeInput(code, 0, 0);
        }
    }
}
