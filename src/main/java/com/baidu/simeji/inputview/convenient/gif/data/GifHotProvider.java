package com.baidu.simeji.inputview.convenient.gif.data;

import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The trending gifs of the GIF service: [{"preview":"...webp","gif":"...gif","mp4":"...mp4"}].
 * Each list loaded is kept in gif/gif_hot.txt for preloadData.
 */
public class GifHotProvider extends AbstractDataProvider<JSONArray> {
    public static final String KEY = "key_gif_hot";
    private static final String URL = "https://gif-service.example/gif/hot";

    @Override
    protected JSONArray fetchData() {
        String text = new HttpFetcher(URL).fetch();
        JSONArray array = parse(text);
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
        return parse(FileUtils.readFileContent(getCachePath()));
    }

    private static JSONArray parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String getCachePath() {
        return GifDataProvider.buildGifPath() + File.separator + "gif_hot.txt";
    }
}
