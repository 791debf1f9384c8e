/*
 * Lists the names of the subfolders of the app's external "gallery" folder as skin ids.
 * buildGalleryPath turns one of those ids back into its folder path for the delete and time-stamp
 * helpers.
 */
package com.baidu.simeji.skins.data;

import com.baidu.simeji.App;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.util.ExternalStrageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The skins kept in the gallery folder (custom and downloaded skins, one folder each): their ids.
 */
public class GalleryDataProvider extends AbstractDataProvider<List<String>> {

    public static String buildGalleryPath(String themeId) {
        // A plain string join: id "123" gives "<gallery folder>/123". The folder is neither
        // created nor checked.
        return ExternalStrageUtil.getExternalFilesDir(App.instance, "gallery") + "/" + themeId;
    }

    @Override
    protected List<String> fetchData() {
        List<String> ids = new ArrayList<>();
        File[] files = ExternalStrageUtil.getExternalFilesDir(App.instance, "gallery").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ids.add(file.getName());
                }
            }
        }
        return ids;
    }
}
