/*
 * Lists the skins the user got. The local skin table gives the ids of the custom skins, whose
 * gallery folders are then skipped. The remaining folders are sorted by modification time, which
 * GalleryDownloadProvider.updateFileThemeTime stamps when a skin is used. Then the names from
 * ApkSkinProvider follow as ApkSkin entries, kept only when isSupport allows. Each call reads the
 * table, the folder and the package list again on the calling thread.
 */
package com.baidu.simeji.skins.data;

import android.content.Context;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.database.LocalSkinContent;
import com.baidu.simeji.database.LocalSkinOperator;
import com.baidu.simeji.skins.entry.ApkSkin;
import com.baidu.simeji.skins.entry.DownloadedSkin;
import com.baidu.simeji.skins.entry.Skin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The skins the user got: the folders of the gallery directory that are not custom skins (the one
 * used last first), then the supported skin packages installed.
 */
public class DownloadSkinProvider {

    public static List<Skin> obtainSkins(Context context) {
        Set<String> customIds = new HashSet<>();
        for (LocalSkinContent content : new LocalSkinOperator(context).getSkins()) {
            customIds.add(content.id);
        }
        File[] dirs = ExternalStrageUtil.getExternalFilesDir(context, "gallery").listFiles();
        // listFiles gives null when the gallery folder is missing or unreadable; the empty array
        // keeps the sort and the loop working.
        dirs = dirs != null ? dirs : new File[0];
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed to put the newest first: folders stamped at 100 and
                // 200 sort as 200, then 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<Skin> skins = new ArrayList<>();
        for (File dir : dirs) {
            if (dir.isDirectory() && !customIds.contains(dir.getName())) {
                // A folder named only by digits, such as "1234", gets that number as its id; any
                // other name, such as "abc", gets -1. Plain files are skipped.
                skins.add(new DownloadedSkin(dir.getName().matches("\\d+") ? Integer.parseInt(dir.getName()) : -1,
                        dir.getName(), dir.getName()));
            }
        }
        for (String pkg : ApkSkinProvider.getInstance().fetchData()) {
            ApkSkin skin = new ApkSkin(pkg, ApkSkinProvider.getSkinName(pkg));
            if (skin.isSupport()) {
                skins.add(skin);
            }
        }
        return skins;
    }

    /**
     * Removes the skin's folder; the gallery's observers hear of it.
     */
    public static void delete(DownloadedSkin skin) {
        FileUtils.delete(GalleryDataProvider.buildGalleryPath(skin.themeId));
        GlobalDataProviderManager.getInstance().obtainProvider("key_gallery_data").refresh();
    }
}
