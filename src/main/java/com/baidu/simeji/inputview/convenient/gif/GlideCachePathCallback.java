/*
 * Receives the absolute path of a file that Glide has downloaded into its cache.
 */
package com.baidu.simeji.inputview.convenient.gif;

public interface GlideCachePathCallback {
    void onGlideCachePathCallback(String path);
}
