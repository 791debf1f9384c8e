/*
 * Represents a sticker set shipped in another installed package, built the same way as ApkSkin:
 * the constructor opens the package context and reads a minimum version from manifest metadata,
 * and isSupport checks it against 1029 after a separate preference list may raise it. apply does
 * nothing and isApplied always returns true; only the box preview and the uninstall prompt touch
 * the package, while the icon preview and share do nothing.
 */
package com.baidu.simeji.skins.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.interceptor.ApkResourceRequestBuilder;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.util.IShareCompelete;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sticker in package.
 */
public class ApkSticker extends Skin {
    private final String mSkinName;
    /**
     * Null when the package context could not be created; showPreviewInMybox then draws nothing.
     */
    private Context mContext;
    /**
     * Stays 0 when the manifest has no such metadata or the lookup fails.
     */
    private int mMinSupportVersion;

    public ApkSticker(String themeId, String skinName) {
        super(themeId);
        mSkinName = skinName;
        try {
            // Any failure is caught below and leaves the fields at their defaults.
            mContext = App.instance.createPackageContext(themeId, Context.CONTEXT_IGNORE_SECURITY);
            if (mContext != null) {
                PackageManager pm = mContext.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(themeId, PackageManager.GET_META_DATA);
                if (app != null && app.metaData != null) {
                    mMinSupportVersion = app.metaData.getInt("min_support_version");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApkSticker(String id, String name, Context context, int minSupportVersion) {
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
    }

    @Override
    public boolean isApplied(Context context) {
        // Reports applied for every sticker, without reading any preference.
        return true;
    }

    @Override
    public void showPreview(SimpleDraweeView imageView) {
    }

    @Override
    public void showPreviewInMybox(SimpleDraweeView imageView) {
        if (mContext != null) {
            // Uses the fixed drawable name "sticker_box", not the skin name, so all stickers from
            // one package show the same box image.
            Uri uri = new ApkResourceRequestBuilder().packageName(mContext.getPackageName())
                    .withResource("drawable/sticker_box")
                    .buildUri();
            imageView.setImageURI(uri);
        }
    }

    @Override
    public void showPreviewIcon(SimpleDraweeView imageView) {
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public void delete(Context context) {
        // Opens the uninstall prompt for the package; no tmp file is cleaned because share writes
        // none.
        Uri uri = Uri.parse("package:" + themeId);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    @Override
    public void share(Context context, String type, IShareCompelete delegate) {

    }

    public boolean isSupport() {
        /*
         * Sticker minimum support version.
         * The version list in the preferences may raise the version declared by the package.
         */
        int minSupportVersion = mMinSupportVersion;
        // A separate preference key from the skin list, read in the same JSON format.
        final String json = SimejiMultiProcessPreference.getStringPreference(App.instance, "key_sticker_apk_support_version_list", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (null != object) {
                        if (object.optString("package").equalsIgnoreCase(themeId)) {
                            // Math.max means the list only raises the requirement, e.g. manifest 0
                            // and list 1100 give 1100.
                            minSupportVersion = Math.max(minSupportVersion, object.getInt("app_version"));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Supported when the requirement is at most 1029.
        return 1029 >= minSupportVersion;
    }
}
