package com.baidu.simeji.inputview.convenient.gif.data;

import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;
import com.baidu.simeji.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

/**
 * A list of the GIF service. Each list loaded is kept in a file of the gif folder for
 * preloadData.
 */
abstract class GifListProvider extends AbstractDataProvider<JSONArray> {
    private final String mUrl;
    private final String mCacheName;

    GifListProvider(String url, String cacheName) {
        mUrl = url;
        mCacheName = cacheName;
    }

    @Override
    protected JSONArray fetchData() {
        String text = new HttpFetcher(mUrl).fetch();
        JSONArray array = String2JSONArrayConverter.parse(text);
        if (array != null) {
            try {
                FileUtils.saveTextToStorage(getCachePath(), text);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * The list of the last load, without asking the service; null when there is none.
     */
    public JSONArray preloadData() {
        return String2JSONArrayConverter.parse(FileUtils.readFileContent(getCachePath()));
    }

    private String getCachePath() {
        return GifDataProvider.buildGifPath() + File.separator + mCacheName;
    }
}
