package com.baidu.simeji.inputview.convenient.gif.data;

import android.text.TextUtils;

import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * The gifs the GIF service finds for the keyword, in the shape of GifHotProvider's list; an empty
 * list when it finds none.
 */
public class GifSearchProvider extends AbstractDataProvider<JSONArray> {
    public static final String KEY = "key_gif_search";
    private static final String URL = "https://gif-service.example/gif/search?q=";

    private volatile String mKeyword;

    /**
     * The keyword of the next load.
     */
    public void searchKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected JSONArray fetchData() {
        String keyword = mKeyword;
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        try {
            return new String2JSONArrayConverter(new HttpFetcher(URL + URLEncoder.encode(keyword, "UTF-8"))).fetch();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
