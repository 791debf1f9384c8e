package com.baidu.simeji.inputview.convenient.gif.data;

/**
 * The trending gifs of the GIF service: [{"preview":"...webp","gif":"...gif","mp4":"...mp4"}],
 * kept in gif/gif_hot.txt.
 */
public class GifHotProvider extends GifListProvider {
    public static final String KEY = "key_gif_hot";

    public GifHotProvider() {
        super("https://gif-service.example/gif/hot", "gif_hot.txt");
    }
}
