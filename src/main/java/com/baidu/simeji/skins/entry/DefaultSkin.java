/*
 * Represents a built-in skin whose preview, box and icon images are resources of the app itself.
 * apply stores themeId with type 1 as the current theme, and isApplied checks the same pair, with
 * "black" as the fallback id, so with nothing stored the skin whose id is "black" reports applied.
 * The skin cannot be deleted, and share decodes the preview resource into a tmp file named after
 * the title before sending it.
 */
package com.baidu.simeji.skins.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.common.util.ShareUtils;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.util.IShareCompelete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.io.File;

/**
 * Default skin in simeji.
 */
public class DefaultSkin extends Skin {
    public final int mPreviewRes;
    public final int mBoxRes;
    public final int mIconRes;
    private final String mTitle;

    /**
     * The path argument becomes themeId, the id stored in preferences on apply.
     */
    public DefaultSkin(String filePath, int previewRes, int boxRes, int iconRes, String title) {
        super(filePath);
        mPreviewRes = previewRes;
        mBoxRes = boxRes;
        mIconRes = iconRes;
        mTitle = title;
    }

    @Override
    public String getTitle(Context context) {
        return mTitle;
    }

    @Override
    public void apply(Context context) {
        String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", null);
        int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 0);
        // Saves only when the id or the type differs, so re-applying neither raises the change
        // flag nor logs the event again.
        if (!TextUtils.equals(themeId, id) || 1 != type) {
            SimejiMultiProcessPreference.saveIntPreference(context, "key_current_theme_type", 1);
            SimejiMultiProcessPreference.saveStringPreference(context, "key_current_theme_id", themeId);
            SimejiMultiProcessPreference.saveBooleanPreference(context, "key_need_change_theme", true);
            StatisticUtil.onEvent(200053, getTitle(context));
        }
    }

    @Override
    public boolean isApplied(Context context) {
        int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 1);
        if (1 == type) {
            // With no stored values the type falls back to 1 and the id to "black", so only a skin
            // with themeId "black" reports applied.
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", "black");
            return themeId.equals(id);
        }
        return false;
    }

    @Override
    public void showPreview(SimpleDraweeView imageView) {
        FrescoUtils.showImage(imageView, Uri.parse("res:///" + mPreviewRes));
    }

    @Override
    public void showPreviewInMybox(SimpleDraweeView imageView) {
        FrescoUtils.showImage(imageView, Uri.parse("res:///" + mBoxRes));
    }

    @Override
    public void showPreviewIcon(SimpleDraweeView imageView) {
        FrescoUtils.showImage(imageView, Uri.parse("res:///" + mIconRes));
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public void delete(Context context) {
    }

    @Override
    public void share(Context context, String type, IShareCompelete delegate) {
        // The tmp file is named by the title, e.g. tmp/Black, and is reused after the first share.
        File temp = new File(ExternalStrageUtil.getExternalFilesDir(context, "tmp") + "/" + getTitle(context));
        //Check existence
        if (!(temp.isFile() && temp.exists())) {
            // Decoded only when the file is missing, then saved so later shares skip this.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), mPreviewRes);
            ImageUtil.savePhotoToSDCard(bitmap, temp.getAbsolutePath());
        }
        ShareUtils.shareImage(context, type, temp.getAbsolutePath(), ShareUtils.getSkinShareTx(context, "", R.string.gallery_share_change_download_skin_text), true, delegate);
    }
}
