package com.baidu.simeji.util;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What the current editor allows, worked out when an editor starts: cool fonts only in plain text
 * fields (not passwords, addresses or numbers), the suggestion strip's GIF button only where the
 * editor also takes suggestions.
 */
public class ConditionUtils {
    private static boolean sUseCoolFont;
    private static boolean sShowSuggestionGif;

    public static void init(Context context, EditorInfo editorInfo) {
        int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        sUseCoolFont = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_URI;
        sShowSuggestionGif = sUseCoolFont && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
    }

    public static boolean isUseCoolFont() {
        return sUseCoolFont;
    }

    public static boolean isShowSuggestionGif() {
        return sShowSuggestionGif;
    }
}
