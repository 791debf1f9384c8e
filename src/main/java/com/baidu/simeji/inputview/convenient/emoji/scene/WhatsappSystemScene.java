/*
 * Looks up an image name for an emoji in a default map shared by every instance, with no
 * selectable styles. The map is parsed from emoji_map.json on first lookup under a class lock. It
 * is then pruned with the API-level resource list and NormalScene.isIOSFit before it is published.
 * buildPicassoPath returns the mapped name, or null when there is none.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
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

public class WhatsappSystemScene extends WhatsappScene {

    /**
     * Volatile so the unlocked null check in getEmojiBitmapPath sees the map only after
     * loadEmojiMap has assigned it.
     */
    private static volatile JSONObject sEmojiDefaultBitmapMap;  //默认表情与图片的对应关系

    public WhatsappSystemScene(Context context) {
        super(context);
    }

    @Override
    public String buildPicassoPath(String char16) {
        String path = getEmojiBitmapPath(App.instance, char16);
        // Empty names become null, which the adapter takes to mean text rendering.
        return TextUtils.isEmpty(path) ? null : path;
    }

    private static String getEmojiBitmapPath(Context context, String key) {
        if (sEmojiDefaultBitmapMap == null) {
            loadEmojiMap(context);
        }

        String filename = null;
        try {
            // There is no has() check here: getString throws JSONException for a missing key, and
            // the empty catch turns that into a null result.
            filename = sEmojiDefaultBitmapMap.getString(key);
        } catch (JSONException e1) {
        }
        return filename;
    }

    private static void loadEmojiMap(Context context) {
        synchronized (WhatsappSystemScene.class) {
            // Checked again under the lock so threads that raced past the first check do not
            // rebuild the map.
            if (sEmojiDefaultBitmapMap == null) {
                // Built aside and assigned only once filtered, so no reader sees it half done.
                JSONObject defaultMap = null;
                String jsonPath = "emoji/emoji_map.json";

                AssetManager am = context.getAssets();
                try {
                    InputStream in = am.open(jsonPath);
                    String jsonInString = FileUtils.readFileContent(new InputStreamReader(in));
                    in.close();
                    // Only one copy is parsed; unlike WhatsappShowScene, no unfiltered map is kept
                    // for fallback.
                    defaultMap = new JSONObject(jsonInString);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // remove unmatched resources
                jsonPath = "emoji/emoji_resources.json";
                // Same API-level choice of resource list: below 16, 16 to 18, 19 to 22, and 23 or
                // above each read a different asset.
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
                    // Every emoji in every group that isIOSFit rejects is removed, so lookups for
                    // it return null.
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
