/*
 * Maps an emoji string to an image name for the style picked with setStyle, or to null when no
 * image applies. setStyle points mContext at the app or at a separately installed emoji package,
 * loads that style's JSON map from the context's assets, and takes a name prefix from the
 * package's "theme_name" meta-data, falling back to the package name. buildPicassoPath tries the
 * style map first and then a shared default map. That default map is loaded once and filtered
 * through NormalScene.isIOSFit. For package styles, an unfiltered copy of the same file is the
 * last resort. A null result is what callers use to render the emoji as text instead.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatsappShowScene extends WhatsappScene {

    // 表情与图片之间的映射关系
    private static JSONObject sEmojiAllBitmapMap;

    /**
     * Volatile so the unlocked null check in getEmojiBitmapPath sees the map only after
     * loadEmojiMap has finished filtering and assigned it.
     */
    private static volatile JSONObject sEmojiDefaultBitmapMap;
    /**
     * Per-instance map for the current style; null for SYSTEM_STYLE, after an unknown style, or
     * when the asset cannot be read or parsed.
     */
    private JSONObject mEmojiStyleBitmapMap;
    /**
     * Joined with "_" to the file names of package styles; EmojiImageViewHolder sends any name
     * containing "_" to a by-name drawable lookup in the scene context.
     */
    private String prefix = "";
    /**
     * Start value for the change check in setStyle, so the first call with a different style does
     * the loading.
     */
    private int mStyle = -1111;

    public WhatsappShowScene(Context context) {
        super(context);
    }

    @Override
    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        // Nothing is reloaded when the style is unchanged; otherwise the old map is dropped first,
        // so a failed load leaves no stale entries.
        if (mStyle != style) {
            mStyle = style;
            mEmojiStyleBitmapMap = null;
            String path = null;

            // 0: built-in map, 1: system emoji, 2-4: emoji packages installed as separate apps
            switch (mStyle) {
                case EmojiSceneFactory.DEFAULT_STYLE:
                    mContext = App.instance;
                    path = "emoji/emoji_map.json";
                    break;
                case EmojiSceneFactory.SYSTEM_STYLE:
                    mContext = App.instance;
                    break;
                case EmojiSceneFactory.TW_STYLE:
                    try {
                        // If the package is not installed, the exception is only logged and
                        // mContext keeps its previous value, so the asset read below uses that
                        // earlier context.
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.twemoji",
                                Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    path = "emoji_apk_map_twemoji.json";
                    break;
                case EmojiSceneFactory.ONE_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.emojione",
                                Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    path = "emoji_apk_map_emojione.json";
                    break;
                case EmojiSceneFactory.ANDROID_STYLE:
                    try {
                        mContext = App.instance.createPackageContext("com.adamrocker.android.input.simeji.global.emoji.android",
                                Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    path = "emoji_apk_map_android.json";
                    break;
                default:
                    // An unknown style throws after mStyle has already been updated and the style
                    // map cleared.
                    throw new IllegalArgumentException();
            }

            // SYSTEM_STYLE leaves path null, so that style keeps no map and buildPicassoPath
            // relies on the default map alone.
            if (path != null) {
                try {
                    AssetManager am = mContext.getAssets();
                    InputStream in = am.open(path);
                    String jsonInString = FileUtils.readFileContent(new InputStreamReader(in));
                    in.close();
                    mEmojiStyleBitmapMap = new JSONObject(jsonInString);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // For the default and system styles mContext is App.instance, so the prefix comes from
            // the app's own package.
            prefix = mContext.getPackageName();
            ApplicationInfo ai = null;
            try {
                ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (ai != null && ai.metaData != null) {
                prefix = ai.metaData.getString("theme_name", prefix);
            }
        }
    }

    @Override
    public String buildPicassoPath(String char16) {
        // DEFAULT_STYLE returns the mapped name as it stands, while the three package styles
        // return prefix + "_" + name, e.g. prefix P and entry F give "P_F"; misses and errors fall
        // through to the shared maps.
        String filename = null;
        switch (mStyle) {
            case EmojiSceneFactory.DEFAULT_STYLE:
                if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(char16)) {
                    try {
                        filename = mEmojiStyleBitmapMap.getString(char16);
                        return filename;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case EmojiSceneFactory.TW_STYLE:
            case EmojiSceneFactory.ONE_STYLE:
            case EmojiSceneFactory.ANDROID_STYLE:
                if (mEmojiStyleBitmapMap != null && mEmojiStyleBitmapMap.has(char16)) {
                    try {
                        filename = mEmojiStyleBitmapMap.getString(char16);
                        if (filename != null)
                            return prefix + "_" + filename;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        // Also loads both shared maps on first use, so sEmojiAllBitmapMap is set by the time the
        // check below reads it.
        String defaultPath = getEmojiBitmapPath(App.instance, char16);
        // Only package styles fall back to the unfiltered map, so an emoji dropped by filtering
        // can still get an image there; DEFAULT_STYLE already tried that same file through its
        // style map.
        if (mStyle != EmojiSceneFactory.DEFAULT_STYLE && mStyle != EmojiSceneFactory.SYSTEM_STYLE && TextUtils.isEmpty(defaultPath)
                && WhatsappShowScene.sEmojiAllBitmapMap != null
                && WhatsappShowScene.sEmojiAllBitmapMap.has(char16)) {
            try {
                return WhatsappShowScene.sEmojiAllBitmapMap.getString(char16);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty name is turned into null so callers only have to test for null.
        if (TextUtils.isEmpty(defaultPath)) {
            defaultPath = null;
        }
        return defaultPath;
    }


    private String getEmojiBitmapPath(Context context, String key) {
        // Checked without the lock for speed; loadEmojiMap checks again inside the lock, so the
        // map is built once.
        if (WhatsappShowScene.sEmojiDefaultBitmapMap == null) {
            WhatsappShowScene.loadEmojiMap(context);
        }

        String filename = null;
        try {
            if (WhatsappShowScene.sEmojiDefaultBitmapMap.has(key)) {
                filename = WhatsappShowScene.sEmojiDefaultBitmapMap.getString(key);
            }
        } catch (JSONException e) {
        }
        return filename;
    }


    private static void loadEmojiMap(Context context) {
        synchronized (WhatsappShowScene.class) {
            // The second check stops a thread that was waiting on the lock from rebuilding a map
            // another thread just assigned.
            if (sEmojiDefaultBitmapMap == null) {
                // Built aside and assigned only once filtered, so no reader sees it half done.
                JSONObject defaultMap = null;
                String jsonPath = "emoji/emoji_map.json";

                AssetManager am = context.getAssets();
                try {
                    InputStream in = am.open(jsonPath);
                    String jsonInString = FileUtils.readFileContent(new InputStreamReader(in));
                    in.close();
                    defaultMap = new JSONObject(jsonInString);
                    sEmojiAllBitmapMap = new JSONObject(jsonInString);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // remove unmatched resources
                jsonPath = "emoji/emoji_resources.json";
                // Picks the resource list by API level: below 16 the simplify list, 16 to 18 the
                // 4.1to4.3 list, 19 to 22 the 4.4to5.1 list, and 23 or above emoji_resources.json;
                // e.g. mSDK 21 reads emoji_resources_4.4to5.1.txt.
                if (mSDK < 16) {
                    jsonPath = "emoji/emoji_resources_simplify.json";
                } else if (mSDK < 19) {
                    jsonPath = "emoji/emoji_resources_4.1to4.3.txt";
                } else if (mSDK < 23) {
                    jsonPath = "emoji/emoji_resources_4.4to5.1.txt";
                }

                try {
                    InputStream in = am.open(jsonPath);
                    String jsonInString = FileUtils.readFileContent(new InputStreamReader(in));
                    in.close();
                    JSONArray array = new JSONArray(jsonInString);
                    // Each top-level element is a group array of emoji strings, and every emoji
                    // for which isIOSFit returns false is removed from the default map.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONArray emoticons = array.optJSONArray(i);
                        for (int j = 0; j < emoticons.length(); ++j) {
                            String emoji = emoticons.optString(j);
                            if (!NormalScene.isIOSFit(context, emoji)) {
                                defaultMap.remove(emoji);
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
