package com.baidu.simeji.common.util;

import android.content.Context;

import com.baidu.simeji.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Glide's disk cache of downloaded originals.
 */
public class GlideUtils {

    /**
     * The file in which Glide keeps the original of url, or "" if it has not been downloaded. Glide
     * names it by the SHA-256 of the url, with ".0" for the entry's only value.
     */
    public static String getGlideCacheFilePath(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(url.getBytes("UTF-8"));
            File cacheDir = Glide.getPhotoCacheDir(App.instance);
            File file = new File(cacheDir, Util.sha256BytesToHex(digest.digest()) + ".0");
            return file.isFile() ? file.getAbsolutePath() : "";
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Downloads url into Glide's cache (blocking) and returns the cached file, or null on failure.
     */
    public static File downloadOnly(Context context, String url) {
        try {
            return Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
