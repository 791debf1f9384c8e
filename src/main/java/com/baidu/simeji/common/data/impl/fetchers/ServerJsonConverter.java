package com.baidu.simeji.common.data.impl.fetchers;

import com.baidu.simeji.common.data.core.DataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unwraps a server answer {"errno":0,"data":...}: the "data" part as text, or null when errno is
 * not 0 or the answer is not such an object.
 */
public class ServerJsonConverter implements DataFetcher<String> {
    private final DataFetcher<String> mFetcher;

    public ServerJsonConverter(DataFetcher<String> fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public String fetch() {
        String text = mFetcher.fetch();
        if (text == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text);
            if (object.optInt("errno", -1) != 0 || object.isNull("data")) {
                return null;
            }
            return object.get("data").toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
