/*
 * Represents a skin whose images live in another installed package, named by the package in
 * themeId plus a skin name. The constructor opens a context for that package and reads a minimum
 * version from its manifest metadata. isSupport checks that version against 1029, after a JSON
 * list in the multi-process preferences may raise it. apply and isApplied share the current-theme
 * id and type preferences, storing the id as "package:skinName" with type 3. Previews load
 * drawables named after the skin from the package, and share caches a share drawable in a tmp file
 * that delete also removes.
 */
package com.baidu.simeji.skins.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.interceptor.ApkResourceRequestBuilder;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.common.util.ResourcesUtils;
import com.baidu.simeji.common.util.ShareUtils;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.util.IShareCompelete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Skin in package.
 */
public class ApkSkin extends Skin {
    /**
     * Skin name used both in the stored theme id and to build drawable names in the owning
     * package, e.g. "skin_<name>_icon".
     */
    private final String mSkinName;
    /**
     * Context of the skin's package, or null if it could not be created; the preview and share
     * methods skip their package lookups when it is null.
     */
    private Context mContext;
    /**
     * Minimum version declared in the package's manifest metadata; stays 0 if the package or the
     * key is missing, which isSupport always accepts unless the preference list raises it.
     */
    private int mMinSupportVersion;

    public ApkSkin(String themeId, String skinName) {
        super(themeId);
        mSkinName = skinName;
        try {
            // If this throws, for example because the package is not installed, the catch leaves
            // mContext null and the version 0; if only getApplicationInfo throws, mContext is set
            // but the version stays 0.
            mContext = App.instance.createPackageContext(themeId, Context.CONTEXT_IGNORE_SECURITY);
            if (mContext != null) {
                PackageManager pm = mContext.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(themeId, PackageManager.GET_META_DATA);
                if (app != null && app.metaData != null) {
                    // Bundle.getInt returns 0 when the key is absent or holds no int.
                    mMinSupportVersion = app.metaData.getInt("min_support_version");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes already resolved values, so no PackageManager lookup happens here.
     */
    public ApkSkin(String id, String name, Context context, int minSupportVersion) {
        super(id);
        mSkinName = name;
        mContext = context;
        mMinSupportVersion = minSupportVersion;
    }

    @Override
    public String getTitle(Context context) {
        return mSkinName;
    }

    @Override
    public void apply(Context context) {
        if (context != null) {
            // The stored id joins package and skin name, e.g. "pkg:blue", so two skins from one
            // package are stored apart.
            String curID = themeId + ":" + mSkinName;
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", null);
            int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 0);
            // Saves only when the id or the type differs, so re-applying the current skin neither
            // raises key_need_change_theme nor logs the event again.
            if (!TextUtils.equals(curID, id) || 3 != type) {
                SimejiMultiProcessPreference.saveStringPreference(context, "key_current_theme_id", curID);
                SimejiMultiProcessPreference.saveIntPreference(context, "key_current_theme_type", 3);
                SimejiMultiProcessPreference.saveBooleanPreference(context, "key_need_change_theme", true);
                StatisticUtil.onEvent(200052, getTitle(context));
            }
        }
    }

    @Override
    public boolean isApplied(Context context) {
        // The fallback type 1 is not 3, so with no stored theme this skin never reports applied.
        int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 1);
        if (3 == type) {
            String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", "default");
            return (themeId + ":" + mSkinName).equals(id);
        }
        return false;
    }

    @Override
    public void showPreview(SimpleDraweeView imageView) {
    }

    @Override
    public void showPreviewInMybox(SimpleDraweeView imageView) {
        if (mContext != null) {
            // Builds a URI naming the package and the drawable resource, which the image view then
            // loads.
            Uri uri = new ApkResourceRequestBuilder().packageName(mContext.getPackageName())
                    .withResource("drawable/skin_" + mSkinName + "_box")
                    .buildUri();
            imageView.setImageURI(uri);
        }
    }

    @Override
    public void showPreviewIcon(SimpleDraweeView imageView) {
        if (mContext != null) {
            Uri uri = new ApkResourceRequestBuilder().packageName(mContext.getPackageName())
                    .withResource("drawable/skin_" + mSkinName + "_icon")
                    .buildUri();
            imageView.setImageURI(uri);
        }
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public void delete(Context context) {
        // ACTION_DELETE on a package URI opens the uninstall prompt, so the package may still be
        // installed when this returns; the cached share file is removed right away regardless.
        Uri uri = Uri.parse("package:" + themeId);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
        FileUtils.delete(ExternalStrageUtil.getExternalFilesDir(context, "tmp") + "/" + themeId + "." + mSkinName + ".tmp");
    }

    @Override
    public void share(Context context, String type, IShareCompelete delegate) {
        // Same tmp path that delete removes, e.g. tmp/pkg.blue.tmp.
        File temp = new File(ExternalStrageUtil.getExternalFilesDir(context, "tmp") + "/" + themeId + "." + mSkinName + ".tmp");
        // The image is rendered only when no file exists, so later shares reuse it; if mContext is
        // null or the drawable is missing, no file is written but the path is still passed to
        // shareImage.
        if (!(temp.isFile() && temp.exists()) && mContext != null) {
            // A result of 0 means no such resource, hence the > 0 test.
            int resShareId = ResourcesUtils.getResourceId(mContext, "drawable", "skin_" + mSkinName + "_share");
            if (resShareId > 0) {
                Drawable drawable = mContext.getResources().getDrawable(resShareId);
                if (drawable != null) {
                    Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
                    if (bitmap != null) {
                        ImageUtil.savePhotoToSDCard(bitmap, temp.getAbsolutePath());
                    }
                }
            }
        }
        // Fills the placeholder of the fetched share text with the fixed escaped string.
        String content = String.format(ShareUtils.getSkinShareTx(context, "", R.string.gallery_share_change_download_skin_text),
                "\ud83d\ude0a\ud83d\udc4d\u2728");

        ShareUtils.shareImage(context, type, temp.getAbsolutePath(), content, true, delegate);
    }

    public boolean isSupport() {
        /*
         * Theme minimum support version.
         * The version list in the preferences may raise the version declared by the package.
         */
        int minSupportVersion = mMinSupportVersion;
        // Expected as a JSON array of objects with "package" and "app_version"; only the first
        // object whose package equals themeId, ignoring case, is used.
        final String json = SimejiMultiProcessPreference.getStringPreference(App.instance, "key_apk_support_version_list", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (null != object) {
                        // optString returns "" when "package" is missing, which matches no
                        // non-empty themeId.
                        if (object.optString("package").equalsIgnoreCase(themeId)) {
                            // Math.max lets the list only raise the requirement: manifest 1000 and
                            // list 1050 give 1050, which fails the final check.
                            minSupportVersion = Math.max(minSupportVersion, object.getInt("app_version"));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Supported when the requirement is at most 1029: 0 and 1029 pass, 1030 fails.
        return 1029 >= minSupportVersion;
    }
}
