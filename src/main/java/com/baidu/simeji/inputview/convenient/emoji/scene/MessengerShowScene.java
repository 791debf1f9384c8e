/*
 * Turns an emoji string into an image path for one display style chosen with setStyle. setStyle
 * points mContext at the app or at a separate emoji package, reads that style's name map from the
 * context's assets, and derives a prefix from the package name or its theme_name meta-data.
 * buildPicassoPath tries the style map first, adding the prefix for package styles. It then falls
 * back to a default map shared by all instances, loaded once under a class lock and trimmed of
 * emojis NormalScene.isIOSFit rejects, and for package styles finally to an untrimmed copy of the
 * same map. Empty results come back as null.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessengerShowScene extends MessengerScene {
    /**
     * Volatile because getEmojiBitmapPath reads it without the lock while loadEmojiMap publishes
     * it once.
     */
    private static volatile JSONObject sEmojiDefaultBitmapMap;
    /**
     * Untrimmed parse of the same asset, consulted only for package styles when the trimmed map
     * has no path.
     */
    private static JSONObject sEmojiAllBitmapMap;

    /**
     * Per-instance map for the current style; null for the system style or after a failed read.
     */
    private JSONObject mEmojiStyleBitmapMap;
    private String prefix = "";
    private int mStyle = -1111;

    public MessengerShowScene(Context context) {
        super(context);
    }

    @Override
    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        // Setting the current style again does nothing, so repeated calls don't reread assets.
        if (mStyle != style) {
            this.mStyle = style;
            // Cleared up front so a failed read leaves no map from the previous style.
            mEmojiStyleBitmapMap = null;
            String nameMap = null;
            switch (mStyle) {
                case EmojiSceneFactory.DEFAULT_STYLE:
                    nameMap = "emoji/emoji_map.json";
                    mContext = App.instance;
                    break;
                // No map is read for this style, so lookups fall straight through to the shared
                // default map.
                case EmojiSceneFactory.SYSTEM_STYLE:
                    mContext = App.instance;
                    break;
                case EmojiSceneFactory.TW_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.twemoji", Context.CONTEXT_IGNORE_SECURITY);
                        nameMap = "emoji_apk_map_twemoji.json";
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        nameMap = "emoji_apk_map_twemoji.json";
                    }
                    break;
                case EmojiSceneFactory.ONE_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.emojione", Context.CONTEXT_IGNORE_SECURITY);
                        nameMap = "emoji_apk_map_emojione.json";
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        nameMap = "emoji_apk_map_emojione.json";
                    }
                    break;
                case EmojiSceneFactory.ANDROID_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.android", Context.CONTEXT_IGNORE_SECURITY);
                        nameMap = "emoji_apk_map_android.json";
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        nameMap = "emoji_apk_map_android.json";
                    }
                    break;
                default:
                    // Any other value throws; by then mStyle has already changed and the style map
                    // is cleared.
                    throw new IllegalArgumentException();
            }

            if (nameMap != null) {
                try {
                    InputStream is = mContext.getAssets().open(nameMap);
                    InputStreamReader isReader = new InputStreamReader(is);
                    String content = FileUtils.readFileContent(isReader);
                    is.close();
                    mEmojiStyleBitmapMap = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The prefix defaults to the package name and is replaced by theme_name meta-data when
            // present; with theme_name t and a map value u, package-style paths read t_u.
            prefix = mContext.getPackageName();
            ApplicationInfo info = null;
            try {
                info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null && info.metaData != null) {
                prefix = info.metaData.getString("theme_name", prefix);
            }
        }
    }

    @Override
    public String buildPicassoPath(String content) {
        switch (mStyle) {
            case EmojiSceneFactory.DEFAULT_STYLE:
                if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(content)) {
                    try {
                        return mEmojiStyleBitmapMap.getString(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case EmojiSceneFactory.SYSTEM_STYLE:
                // Nothing style-specific; handled by the default map below.
                break;
            case EmojiSceneFactory.TW_STYLE:
            case EmojiSceneFactory.ONE_STYLE:
            case EmojiSceneFactory.ANDROID_STYLE:
                if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(content)) {
                    try {
                        String resStr = mEmojiStyleBitmapMap.getString(content);
                        if (resStr != null) {
                            return prefix + "_" + resStr;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }

        // Reached when the style map gave nothing, including after a JSON error in the lookup
        // above.
        String iosRes = getEmojiBitmapPath(App.instance, content);
        // The full map is a fallback only for package styles and only when the trimmed map has no
        // path, so an emoji removed by isIOSFit can still get an image there.
        if (mStyle != EmojiSceneFactory.DEFAULT_STYLE
                && mStyle != EmojiSceneFactory.SYSTEM_STYLE
                && TextUtils.isEmpty(iosRes)
                && sEmojiAllBitmapMap != null
                && sEmojiAllBitmapMap.has(content)) {
            try {
                return sEmojiAllBitmapMap.getString(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty path is reported as null, so callers test one value for no image.
        if (TextUtils.isEmpty(iosRes)) {
            iosRes = null;
        }
        return iosRes;
    }

    private String getEmojiBitmapPath(Context context, String content) {
        if (sEmojiDefaultBitmapMap == null) {
            loadEmojiMap(context);
        }
        String res = null;
        try {
            // Checking has first means an absent key returns null without raising; other JSON
            // errors are swallowed with the same result.
            if (sEmojiDefaultBitmapMap.has(content)) {
                res = sEmojiDefaultBitmapMap.getString(content);
            }
        } catch (JSONException e) {
        }
        return res;
    }

    private static void loadEmojiMap(Context context) {
        synchronized (MessengerShowScene.class) {
            // Checked again under the lock so only one thread builds the maps.
            if (sEmojiDefaultBitmapMap == null) {
                // Built aside and assigned only once trimmed, so no reader sees it half done.
                JSONObject defaultMap = null;
                InputStream is = null;
                try {
                    is = context.getAssets().open("emoji/emoji_map.json");
                    InputStreamReader isReader = new InputStreamReader(is);
                    String content = FileUtils.readFileContent(isReader);
                    is.close();
                    defaultMap = new JSONObject(content);
                    // Parsed a second time, not shared, so removals below leave this copy
                    // complete.
                    sEmojiAllBitmapMap = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String emoji;
                // The category list depends on mSDK: 15 reads the simplified list, 18 the 4.1 to
                // 4.3 list, 22 the 4.4 to 5.1 list, and 23 or more emoji_resources.json.
                if (mSDK < 16) {
                    emoji = "emoji/emoji_resources_simplify.json";
                } else if (mSDK < 19) {
                    emoji = "emoji/emoji_resources_4.1to4.3.txt";
                } else if (mSDK < 23) {
                    emoji = "emoji/emoji_resources_4.4to5.1.txt";
                } else {
                    emoji = "emoji/emoji_resources.json";
                }
                try {
                    is = context.getAssets().open(emoji);
                    InputStreamReader isReader = new InputStreamReader(is);
                    String content = FileUtils.readFileContent(isReader);
                    is.close();
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray category = array.optJSONArray(i);
                        // Each listed emoji that isIOSFit rejects is dropped from the default map;
                        // keys the map lacks are ignored by remove.
                        for (int j = 0; j < category.length(); j++) {
                            String key = category.optString(j);
                            if (!NormalScene.isIOSFit(context, key)) {
                                defaultMap.remove(key);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sEmojiDefaultBitmapMap = defaultMap;
            }
        }
    }
}
