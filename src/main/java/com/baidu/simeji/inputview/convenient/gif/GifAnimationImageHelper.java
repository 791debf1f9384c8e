package com.baidu.simeji.inputview.convenient.gif;

import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;

import org.json.JSONObject;

/**
 * Reads a GIF of the GIF service, {"preview":"...","gif":"...","mp4":"..."}, and names the files a
 * GIF is downloaded to for sending (in the send folder, by the url's hash).
 */
public class GifAnimationImageHelper {

    /**
     * The small animation shown in the grid.
     */
    public static String peekOnlineUrl(JSONObject object) {
        return object.optString("preview");
    }

    /**
     * The GIF that is sent.
     */
    public static String peekOnlineStandardUrl(JSONObject object) {
        return object.optString("gif");
    }

    /**
     * The video sent instead of the GIF to apps that take videos; "" when there is none.
     */
    public static String peekOnlineVideoUrl(JSONObject object) {
        return object.optString("mp4");
    }

    public static String getLocalGifPath(JSONObject object) {
        return getLocalGifPath(peekOnlineStandardUrl(object));
    }

    public static String getLocalGifPath(String url) {
        return GifDataProvider.buildSendGifPath() + "/" + url.hashCode() + ".gif";
    }

    public static String getVideoLocalPath(String url) {
        return GifDataProvider.buildSendGifPath() + "/" + url.hashCode() + ".mp4";
    }
}
