package com.baidu.simeji.dictionary;

/**
 * Base of the app's own dictionaries; the suggestion code takes them as latin Dictionaries.
 */
public abstract class Dictionary extends com.android.inputmethod.latin.Dictionary {

    public Dictionary(String dictType) {
        super(dictType);
    }
}
