/*
 * Gives WhatsappScene pages image paths from a single code-to-path JSON asset. The asset is loaded
 * lazily into a static map shared by all instances. buildPicassoPath looks up the code and turns
 * an empty result into null.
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

public class WhatsappDefaultScene extends WhatsappScene {

    // map{Code, PicassoPath}
    private static JSONObject sEmojiDefaultBitmapMap;

    public WhatsappDefaultScene(Context context) {
        super(context);
    }

    @Override
    public String buildPicassoPath(String result) {
        // Loads from the application context, because no context is passed to this method.
        String path = getEmojiBitmapPath(App.instance, result);
        if (!TextUtils.isEmpty(path)) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * getString throws JSONException for a code the map lacks; it is swallowed and null is
     * returned.
     */
    private static String getEmojiBitmapPath(Context context, String result) {
        if (sEmojiDefaultBitmapMap == null) {
            loadEmojiMap(context);
        }
        String path = null;
        try {
            path = sEmojiDefaultBitmapMap.getString(result);
        } catch (JSONException ignore) {
        }
        return path;
    }

    /**
     * The null check is repeated under the class lock so the asset is parsed once; on failure the
     * map stays null and the next lookup tries again.
     */
    protected static void loadEmojiMap(Context context) {
        synchronized (WhatsappDefaultScene.class) {
            if (sEmojiDefaultBitmapMap == null) {
                InputStream is = null;
                try {
                    is = context.getAssets().open("emoji/emoji_map.json");
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    sEmojiDefaultBitmapMap = new JSONObject(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
