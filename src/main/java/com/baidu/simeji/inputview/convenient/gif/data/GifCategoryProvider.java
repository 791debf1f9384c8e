package com.baidu.simeji.inputview.convenient.gif.data;

/**
 * The gif categories of the GIF service: [{"name":"happy","preview":"...gif"}]; a category is
 * searched by its name. Kept in gif/gif_category.txt.
 */
public class GifCategoryProvider extends GifListProvider {
    public static final String KEY = "key_gif_category";

    public GifCategoryProvider() {
        super("https://gif-service.example/gif/category", "gif_category.txt");
    }
}
