/*
 * Immutable record of one gif's local path and its online, standard and mp4 urls.
 */
package com.baidu.simeji.inputview.convenient.gif.data;

public class GifEntry {

    public final String path, url, stardardUrl;
    public final String mp4Url;

    public GifEntry(final String path, final String url, final String stardardUrl, final String mp4Url) {
        this.path = path;
        this.url = url;
        this.stardardUrl = stardardUrl;
        this.mp4Url = mp4Url;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality compares only stardardUrl, so entries with the same standard url but different
        // paths or mp4 urls count as equal.
        if (obj instanceof GifEntry) {
            return stardardUrl.equals(((GifEntry) obj).stardardUrl);
        }
        return false;
    }
}
