/*
 * Groups three keyed sub-providers (hot, search and category gifs) behind one combined provider,
 * and adds helpers for gif storage paths, history updates and preloading. Observers register by
 * key. The search provider is recycled on each registration, while the others may be refreshed
 * right after their observer is attached.
 */
package com.baidu.simeji.inputview.convenient.gif.data;

import com.baidu.simeji.App;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.CombinedDataProvider;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.inputview.convenient.gif.GifViewProvider;

import org.json.JSONArray;

public class GifDataProvider extends CombinedDataProvider {
    public static final String KEY_GIF_DATA_DISCOVERY = "key_gif_data_discovery";

    public GifDataProvider() {

        // Each sub-provider is stored under its own KEY, which registerDataObserver, getProvider
        // and the casts below look up.
        put(GifHotProvider.KEY, new GifHotProvider());
        put(GifSearchProvider.KEY, new GifSearchProvider());
        put(GifCategoryProvider.KEY, new GifCategoryProvider());
    }


    /**
     * Absolute path of the gif subdirectory of the app's external files directory;
     * buildSendGifPath uses gif_send instead.
     */
    public static String buildGifPath() {
        return ExternalStrageUtil.getExternalFilesDir(App.instance, "gif").getAbsolutePath();
    }

    public static String buildSendGifPath() {
        return ExternalStrageUtil.getExternalFilesDir(App.instance, "gif_send").getAbsolutePath();
    }

    public void updateSearchKeyword(String keyword) {
        GifSearchProvider provider = (GifSearchProvider) getProvider(GifSearchProvider.KEY);
        if (provider != null) {
            provider.searchKeyword(keyword);
        }
    }

    /**
     * Wraps the four locations in a GifEntry and hands it to the shared GifViewProvider history.
     */
    public static void updateHistory(String path, String online_url, String stardardUrl, String mp4Url) {
        GifEntry gif = new GifEntry(path, online_url, stardardUrl, mp4Url);
        GifViewProvider.getInstance().addItemToHistory(gif);
    }

    public JSONArray preloadHotGifData() {
        return ((GifHotProvider) getProvider(GifHotProvider.KEY)).preloadData();
    }

    public JSONArray preloadGifCategoryData() {
        return ((GifCategoryProvider) getProvider(GifCategoryProvider.KEY)).preloadData();
    }

    @Override
    public void registerDataObserver(String key, DataObserver observer) {
        if (key.equals(GifSearchProvider.KEY)) {
            getProvider(key).recycle();
            super.registerDataObserver(key, observer);
        } else {
            AbstractDataProvider provider = getProvider(key);
            // True only when the provider exists and reports that no update is needed. Refresh is
            // then called after the super registration, so the new observer is already attached
            // when it runs.
            boolean ignore = provider != null && !provider.isDataNeedUpdate();
            super.registerDataObserver(key, observer);
            if (ignore) {
                provider.refresh();
            }
        }
    }

}
