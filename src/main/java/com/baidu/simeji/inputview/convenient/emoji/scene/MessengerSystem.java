/*
 * Turns an emoji string into an image path using one default map shared by all instances of this
 * class, loaded once under a class lock. The map is parsed from emoji_map.json and then trimmed of
 * every emoji, taken from an mSDK-specific category list, that NormalScene.isIOSFit rejects. A
 * missing or empty path comes back as null.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessengerSystem extends MessengerScene {
    /**
     * Separate from the copy kept by MessengerShowScene; volatile because lookups read it without
     * the lock.
     */
    private static volatile JSONObject sEmojiDefaultBitmapMap;

    public MessengerSystem(Context context) {
        super(context);
    }

    @Override
    public String buildPicassoPath(String content) {
        String iosRes = getEmojiBitmapPath(App.instance, content);
        // An empty path is reported as null.
        if (TextUtils.isEmpty(iosRes)) {
            iosRes = null;
        }
        return iosRes;
    }

    private static String getEmojiBitmapPath(Context context, String content) {
        // Lazy load on first lookup; loadEmojiMap checks again under the lock.
        if (sEmojiDefaultBitmapMap == null) {
            loadEmojiMap(context);
        }
        String res = null;
        try {
            // A key the map lacks makes getString throw, and the swallowed exception leaves res
            // null.
            res = sEmojiDefaultBitmapMap.getString(content);
        } catch (JSONException e) {
        }
        return res;
    }

    private static void loadEmojiMap(Context context) {
        synchronized (MessengerSystem.class) {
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String emoji;
                // With mSDK 18 the 4.1 to 4.3 list is read; from 23 on, emoji_resources.json.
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
                        // Each category is walked in full, so an emoji listed twice is simply
                        // checked twice.
                        for (int j = 0; j < category.length(); j++) {
                            String key = category.optString(j);
                            // Removing a key the map lacks has no effect, so the category list and
                            // the map need not match.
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
