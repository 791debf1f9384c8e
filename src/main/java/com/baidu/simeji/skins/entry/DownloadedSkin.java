/*
 * Represents a skin downloaded into a gallery directory from
 * GalleryDataProvider.buildGalleryPath(themeId), holding files under CustomSkin's names. apply
 * stores themeId with type 2 as the current theme when either differs, and when a row id is set it
 * also asks GalleryDownloadProvider to update that row's time. isApplied checks the same id and
 * type pair, previews load the directory's files with the icon falling back to the keyboard
 * preview, and isDownloaded checks the directory exists. The version string is only held for
 * callers.
 */
package com.baidu.simeji.skins.entry;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.common.util.ShareUtils;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.skins.data.DownloadSkinProvider;
import com.baidu.simeji.skins.data.GalleryDataProvider;
import com.baidu.simeji.skins.data.GalleryDownloadProvider;
import com.baidu.simeji.util.IShareCompelete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.io.File;

/**
 * Skin downloaded from cloud.
 */
public class DownloadedSkin extends Skin {
    /**
     * Row id passed to GalleryDownloadProvider; -1 means there is none and apply skips the update.
     */
    public final int id;
    private final String mTitle;
    /**
     * "0" until setVersion is called.
     */
    private String mVersion = "0";

    public DownloadedSkin(int id, String themeId, String title) {
        super(themeId);
        this.id = id;
        mTitle = title;
    }

    @Override
    public String getTitle(Context context) {
        return mTitle;
    }

    @Override
    public void apply(Context context) {
        // An empty or null themeId makes apply do nothing at all.
        if (!TextUtils.isEmpty(themeId)) {
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", null);
            int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 0);
            if (!TextUtils.equals(themeId, id) || 2 != type) {
                SimejiMultiProcessPreference.saveStringPreference(context, "key_current_theme_id", themeId);
                SimejiMultiProcessPreference.saveIntPreference(context, "key_current_theme_type", 2);
                SimejiMultiProcessPreference.saveBooleanPreference(context, "key_need_change_theme", true);
                StatisticUtil.onEvent(200051, getTitle(context));
            }
            // Runs on every apply, even when the skin is already current, since it sits outside
            // the change check.
            if (this.id != -1) {
                GalleryDownloadProvider.updateFileThemeTime(this.id);
            }
        }
    }

    @Override
    public boolean isApplied(Context context) {
        int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 1);
        if (2 == type) {
            // Type 2 is shared with CustomSkin, so only the id tells the two apart.
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", "default");
            return themeId.equals(id);
        }
        return false;
    }

    @Override
    public void showPreview(SimpleDraweeView imageView) {
        FrescoUtils.showImage(imageView, Uri.fromFile(new File(GalleryDataProvider.buildGalleryPath(themeId) + "/" + CustomSkin.PREVIEW_PATH)));
    }

    @Override
    public void showPreviewInMybox(SimpleDraweeView imageView) {
        FrescoUtils.showImage(imageView, Uri.fromFile(new File(GalleryDataProvider.buildGalleryPath(themeId) + "/" + CustomSkin.MYBOX_PATH)));
    }

    @Override
    public void showPreviewIcon(SimpleDraweeView imageView) {
        // Falls back to the keyboard preview when no icon file exists.
        String iconPath = GalleryDataProvider.buildGalleryPath(themeId) + "/" + CustomSkin.ICON_PATH;
        if (FileUtils.checkFileExist(iconPath)) {
            FrescoUtils.showImage(imageView, Uri.fromFile(new File(iconPath)));
        } else {
            showPreview(imageView);
        }
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public void delete(Context context) {
        // Removal is handled by DownloadSkinProvider.
        DownloadSkinProvider.delete(this);
    }

    @Override
    public void share(Context context, String type, IShareCompelete delegate) {
        ShareUtils.shareImage(context, type, GalleryDataProvider.buildGalleryPath(themeId) + "/" + CustomSkin.PREVIEW_PATH,
                ShareUtils.getSkinShareTx(context, "", R.string.gallery_share_change_download_skin_text), true, delegate);
    }

    public boolean isDownloaded() {
        // True only when the path exists and is a directory; a plain file at that path gives
        // false.
        File file = new File(GalleryDataProvider.buildGalleryPath(themeId));
        return file.exists() && file.isDirectory();
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getVersion() {
        return mVersion;
    }
}
