/*
 * Adds per-style image paths to NormalScene's emoji data. setStyle switches mContext to the app
 * context or to an installed emoji package's context, loads that style's code-to-image JSON map
 * from those assets, and computes prefix. buildPicassoPath reads the map and, for package styles,
 * prepends the prefix. setStyle must be called before buildPicassoPath can return anything but
 * null. The map and prefix belong to each instance, while the emoji data stays static in
 * NormalScene.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalShowScene extends NormalScene {

    /**
     * Sentinel value, so the first setStyle call with a real style always loads a map.
     */
    private int mStyle = -1111;

    private static JSONObject sEmojiAllBitmapMap;
    private JSONObject mEmojiStyleBitmapMap;
    private String prefix = "";

    public NormalShowScene(Context context) {
        super(context);
    }

    @Override
    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        // Calling again with the current style keeps the loaded map and prefix unchanged.
        if (mStyle != style) {
            mStyle = style;
            // Cleared first, so a failed load leaves it null and buildPicassoPath returns null.
            mEmojiStyleBitmapMap = null;
            String fileName = null;
            switch (mStyle) {
                case EmojiSceneFactory.DEFAULT_STYLE:
                    mContext = App.instance;
                    fileName = "emoji/emoji_map.json";
                    break;
                // The system style sets no file, so its map stays null and it gets no image paths.
                case EmojiSceneFactory.SYSTEM_STYLE:
                    mContext = App.instance;
                    break;
                case EmojiSceneFactory.TW_STYLE:
                    // If the package is not installed, mContext keeps its previous value, and both
                    // the map file and prefix are looked up there.
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.twemoji", Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    fileName = "emoji_apk_map_twemoji.json";
                    break;
                case EmojiSceneFactory.ONE_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.emojione", Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    fileName = "emoji_apk_map_emojione.json";
                    break;
                case EmojiSceneFactory.ANDROID_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.android", Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    fileName = "emoji_apk_map_android.json";
                    break;
                default:
                    // Any other style value throws; mStyle has already been set to it by then.
                    throw new IllegalArgumentException();
            }
            if (fileName != null) {
                try {
                    InputStream is = mContext.getAssets().open(fileName);
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    is.close();
                    mEmojiStyleBitmapMap = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The package name of mContext, replaced by the "theme_name" meta-data value whenever
            // the manifest's meta-data has one.
            prefix = mContext.getPackageName();
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null && applicationInfo.metaData != null) {
                prefix = applicationInfo.metaData.getString("theme_name", prefix);
            }
        }
    }

    @Override
    public String buildPicassoPath(String result) {
        // Default style returns the map value as it is; package styles return prefix + "_" +
        // value, so prefix "p" and value "a.png" give "p_a.png". The system style and any other
        // style return null.
        String path = null;
        switch (mStyle) {
            case EmojiSceneFactory.DEFAULT_STYLE:
                if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(result)) {
                    try {
                        path = mEmojiStyleBitmapMap.getString(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case EmojiSceneFactory.TW_STYLE:
            case EmojiSceneFactory.ONE_STYLE:
            case EmojiSceneFactory.ANDROID_STYLE:
                if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(result)) {
                    try {
                        String emojiPath = mEmojiStyleBitmapMap.getString(result);
                        if (emojiPath != null)
                            path = prefix + "_" + emojiPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return path;
    }

    private String getEmojiBitmapPath(Context context, String result) {
        if (sEmojiAllBitmapMap == null) {
            loadEmojiMap(context);
        }
        String path = null;
        try {
            if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(result)) {
                path = mEmojiStyleBitmapMap.getString(result);
            }
        } catch (JSONException ignore) {
        }
        return path;
    }

    /**
     * Loads the shared map once under the class lock; if reading or parsing fails, it stays null
     * and the next call tries again.
     */
    private static void loadEmojiMap(Context context) {
        synchronized (NormalShowScene.class) {
            if (sEmojiAllBitmapMap == null) {
                try {
                    InputStream is = context.getAssets().open("emoji/" + "emoji_map.json");
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    is.close();
                    sEmojiAllBitmapMap = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
