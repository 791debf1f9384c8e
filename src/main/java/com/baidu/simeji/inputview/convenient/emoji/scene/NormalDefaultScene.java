/*
 * Turns an emoji string into an image path by looking it up in emoji_map.json, parsed once under a
 * class lock and shared by all instances, with no trimming; a missing or empty path comes back as
 * null.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalDefaultScene extends NormalScene {
    /**
     * Stays null until a parse succeeds, so each lookup checks it and may trigger a load.
     */
    private static JSONObject sEmojiDefaultBitmapMap;

    public NormalDefaultScene(Context context) {
        super(context);
    }

    @Override
    public String buildPicassoPath(String content) {
        String iosRes = getEmojiBitmapPath(App.instance, content);
        // Empty paths become null.
        if (TextUtils.isEmpty(iosRes)) {
            iosRes = null;
        }
        return iosRes;
    }

    private static String getEmojiBitmapPath(Context context, String content) {
        if (sEmojiDefaultBitmapMap == null) {
            loadEmojiMap(context);
        }
        String res = null;
        try {
            // A key the map lacks makes getString throw; the exception is swallowed and res stays
            // null.
            res = sEmojiDefaultBitmapMap.getString(content);
        } catch (JSONException e) {
        }
        return res;
    }

    private static void loadEmojiMap(Context context) {
        synchronized (NormalDefaultScene.class) {
            // Checked again inside the lock so concurrent first lookups parse the asset once.
            if (sEmojiDefaultBitmapMap == null) {
                InputStream is = null;
                try {
                    is = context.getAssets().open("emoji/emoji_map.json");
                    InputStreamReader isReader = new InputStreamReader(is);
                    String content = FileUtils.readFileContent(isReader);
                    is.close();
                    sEmojiDefaultBitmapMap = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
