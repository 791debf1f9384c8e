package com.baidu.simeji.dictionary.factory;

import android.content.Context;

import java.util.Locale;

/**
 * The main (default) dictionaries shipped in the app: raw/main_&lt;language&gt;.
 */
public class DictionaryFactory {

    public static boolean isDictionaryAvailable(Context context, Locale locale) {
        return context.getResources().getIdentifier("main_" + locale.getLanguage(), "raw",
                context.getPackageName()) != 0;
    }
}
