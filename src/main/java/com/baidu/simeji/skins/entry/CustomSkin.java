/*
 * Represents a user-made skin whose images are files in a per-skin directory named by themeId,
 * with file names given by the path constants. apply first records the skin, with its colour and
 * type values and the current time, through LocalSkinOperator, then stores themeId with type 2 as
 * the current theme if either differs; isApplied checks the same pair. Previews load the files
 * through FrescoUtils, and the icon preview falls back to the keyboard preview when no icon file
 * exists. delete hands the skin to CustomSkinProvider, and share sends the keyboard preview file.
 */
package com.baidu.simeji.skins.entry;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.common.util.ShareUtils;
import com.baidu.simeji.database.LocalSkinContent;
import com.baidu.simeji.database.LocalSkinOperator;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.skins.data.CustomSkinProvider;
import com.baidu.simeji.skins.data.GalleryDataProvider;
import com.baidu.simeji.util.IShareCompelete;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Skin customized by user.
 */
public class CustomSkin extends Skin {
    /**
     * File names inside a skin's directory; DownloadedSkin uses the same names for its own
     * directories.
     */
    public static final String MYBOX_PATH = "box";
    public static final String PREVIEW_PATH = "keyboard";
    //candidate
    public static final String CANDIDATE_PATH = "candidate";
    public static final String CANDIDATE_PATH_LAND = "candidate_land";
    //convenient
    public static final String CONVENIENT_PATH = "convenient";
    public static final String CONVENIENT_PATH_LAND = "convenient_land";
    public static final String BACKGROUND_PATH = "background";
    public static final String BACKGROUND_PATH_LAND = "background_land";
    public static final String BACKGROUND2_PATH = "background2";
    public static final String ICON_PATH = "icon";

    /**
     * fontColor, skinType and themeType are stored in the local skin record on each apply.
     */
    public final int fontColor;
    public final int skinType;
    public final int themeType;
    private final String mTitle;

    public CustomSkin(String filePath, String title, int fontColor, int skinType, int themeType) {
        // The path is kept as themeId and names the skin's directory, e.g.
        // gallery/<themeId>/keyboard for the preview.
        super(filePath);
        this.fontColor = fontColor;
        this.skinType = skinType;
        this.themeType = themeType;
        mTitle = title;
    }

    @Override
    public String getTitle(Context context) {
        return mTitle;
    }

    @Override
    public void apply(Context context) {
        if (context != null) {
            LocalSkinOperator operator = new LocalSkinOperator(context);

            // Recorded on every apply, even when the skin is already current, with the current
            // time.
            LocalSkinContent content = new LocalSkinContent(themeId, skinType, themeType, fontColor, System.currentTimeMillis());
            operator.addSkin(content);
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", null);
            int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 0);
            // DownloadedSkin also writes type 2, so a CustomSkin and a DownloadedSkin with the
            // same themeId both report applied.
            if (!TextUtils.equals(themeId, id) || 2 != type) {
                SimejiMultiProcessPreference.saveStringPreference(context, "key_current_theme_id", themeId);
                SimejiMultiProcessPreference.saveIntPreference(context, "key_current_theme_type", 2);
                SimejiMultiProcessPreference.saveBooleanPreference(context, "key_need_change_theme", true);
                StatisticUtil.onEvent(200052, getTitle(context));
            }
        }
    }

    @Override
    public boolean isApplied(Context context) {
        int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 1);
        if (2 == type) {
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", "default");
            // Type 2 alone is not enough; the stored id must equal themeId, and the fallback
            // "default" matches only a skin with that id.
            return themeId.equals(id);
        }
        return false;
    }

    @Override
    public void showPreview(SimpleDraweeView imageView) {
        // Builds gallery/<themeId>/keyboard under the external files dir and loads it as a file
        // URI.
        FrescoUtils.showImage(imageView, Uri.fromFile(new File(ExternalStrageUtil.getExternalFilesDir(imageView.getContext(), "gallery") + "/" + themeId + "/" + PREVIEW_PATH)));
    }

    @Override
    public void showPreviewInMybox(SimpleDraweeView imageView) {
        FrescoUtils.showImage(imageView, Uri.fromFile(new File(ExternalStrageUtil.getExternalFilesDir(imageView.getContext(), "gallery") + "/" + themeId + "/" + MYBOX_PATH)));
    }

    @Override
    public void showPreviewIcon(SimpleDraweeView imageView) {
        String iconPath = ExternalStrageUtil.getExternalFilesDir(imageView.getContext(), "gallery") + "/" + themeId + "/" + ICON_PATH;
        // Falls back to the keyboard preview when no icon file exists.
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
        CustomSkinProvider.delete(this);
    }

    @Override
    public void share(Context context, String type, IShareCompelete delegate) {
        // Uses the path from GalleryDataProvider.buildGalleryPath rather than the
        // getExternalFilesDir path the previews build, and passes -1 as the text resource.
        ShareUtils.shareImage(context, type, GalleryDataProvider.buildGalleryPath(themeId) + "/" + PREVIEW_PATH,
                ShareUtils.getSkinShareTx(context, "", -1), true, delegate);
    }
}
