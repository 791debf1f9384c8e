/*
 * Wraps another text fetcher and parses its result as a JSON array; parse can also be called
 * alone.
 */
package com.baidu.simeji.common.data.impl.fetchers;

import com.baidu.simeji.common.data.core.DataFetcher;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses fetched text as a JSON array; null when there is none.
 */
public class String2JSONArrayConverter implements DataFetcher<JSONArray> {
    private final DataFetcher<String> mFetcher;

    public String2JSONArrayConverter(DataFetcher<String> fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public JSONArray fetch() {
        return parse(mFetcher.fetch());
    }

    /**
     * Null text, or text that is not a JSON array (a JSON object, for example), gives null instead
     * of throwing.
     */
    public static JSONArray parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
