package com.baidu.simeji.skins.data;

import java.io.File;

/**
 * The skins downloaded into the gallery folder, each in the folder named by its id.
 */
public class GalleryDownloadProvider {

    /**
     * Stamps the skin's folder as used now; the downloaded skins are listed the one used last
     * first.
     */
    public static void updateFileThemeTime(int id) {
        new File(GalleryDataProvider.buildGalleryPath(String.valueOf(id))).setLastModified(System.currentTimeMillis());
    }
}
