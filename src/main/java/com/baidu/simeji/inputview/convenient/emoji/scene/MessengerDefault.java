/*
 * Turns emoji strings into bitmap paths through a JSON object read from the asset
 * emoji/emoji_map.json. The map is static, is loaded lazily on the first lookup under a class
 * lock, and is then shared by every instance.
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

public class MessengerDefault extends MessengerScene {

    private static JSONObject sEmojiDefaultBitmapMap;

    public MessengerDefault(Context context) {
        super(context);
    }

    @Override
    public String buildPicassoPath(String emojiCharacter) {
        // Uses the application context, not the scene's own. A missing key gives null, and an
        // empty mapped path is also turned into null.
        String path = getEmojiBitmapPath(App.instance, emojiCharacter);
        return TextUtils.isEmpty(path) ? null : path;
    }

    private static String getEmojiBitmapPath(Context context, String emojiCharacter) {
        if (sEmojiDefaultBitmapMap == null) {
            //need load emojiDefaultBitmapMap,blocking operation.
            loadEmojiMap(context);
        }
        String bitmapPath = null;
        try {
            // getString throws for a key that is not in the map; the exception is swallowed and
            // null is returned.
            bitmapPath = sEmojiDefaultBitmapMap.getString(emojiCharacter);
        } catch (JSONException e) {
            //can't find.
        }
        return bitmapPath;
    }

    private static void loadEmojiMap(Context context) {
        synchronized (MessengerDefault.class) {
            // Checked again inside the lock, so concurrent first lookups read the asset once. A
            // failed read or parse leaves the map null, so the next lookup tries again.
            if (sEmojiDefaultBitmapMap == null) {
                try {
                    InputStream inputStream = context.getAssets().open("emoji/emoji_map.json");
                    String content = FileUtils.readFileContent(new InputStreamReader(inputStream));
                    inputStream.close();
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
