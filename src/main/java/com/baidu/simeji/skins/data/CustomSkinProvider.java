package com.baidu.simeji.skins.data;

import com.baidu.simeji.App;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.database.LocalSkinContent;
import com.baidu.simeji.database.LocalSkinOperator;
import com.baidu.simeji.skins.entry.CustomSkin;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's custom skins, read from the local skin table (the one applied last first).
 */
public class CustomSkinProvider {
    private final List<CustomSkin> mSkins = new ArrayList<>();

    /**
     * Reads the skins again, on the calling thread.
     */
    public void refresh() {
        mSkins.clear();
        for (LocalSkinContent content : new LocalSkinOperator(App.instance).getSkins()) {
            mSkins.add(new CustomSkin(content.id, "", content.fontColor, content.skinType, content.themeType));
        }
    }

    public List<CustomSkin> obtainData() {
        return mSkins;
    }

    public void recycle() {
        mSkins.clear();
    }

    /**
     * Removes the skin's folder and its row; the gallery's observers hear of it.
     */
    public static void delete(CustomSkin skin) {
        FileUtils.delete(GalleryDataProvider.buildGalleryPath(skin.themeId));
        new LocalSkinOperator(App.instance).deleteSkin(skin.themeId);
        GlobalDataProviderManager.getInstance().obtainProvider("key_gallery_data").refresh();
    }
}
