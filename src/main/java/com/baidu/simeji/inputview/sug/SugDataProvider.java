package com.baidu.simeji.inputview.sug;

import android.text.TextUtils;

import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;

/**
 * Suggestions for the text typed in a language, loaded by the fetcher the subclass builds for
 * them; null for no text.
 */
public abstract class SugDataProvider<T> extends AbstractDataProvider<T> {

    private volatile String mText;
    private volatile String mLang;

    /**
     * Loads the suggestions for the text; the observers get them.
     */
    public void query(String text, String lang) {
        mText = text;
        mLang = lang;
        refresh();
    }

    protected abstract DataFetcher<T> getDataFetcher(String text, String lang);

    @Override
    protected T fetchData() {
        String text = mText;
        return TextUtils.isEmpty(text) ? null : getDataFetcher(text, mLang).fetch();
    }
}
