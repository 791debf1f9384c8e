/*
 * Scene that carries only an add-on package name and a file prefix, used to build image paths for
 * a small fixed set of emojis. Its page, category and data queries return null or 0, and filtering
 * is off. buildPicassoPath is the one method that does real work.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;

import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiStyleScene implements IEmojiScene {

    public String mPackageName;

    private String prefix;

    public EmojiStyleScene(String packageName, String prefix) {
        mPackageName = packageName;
        this.prefix = prefix;
    }

    @Override
    public List<IConvenientPage> getPages() {
        return null;
    }

    @Override
    public Context getContext() {
        // The context comes from the running input method through InputViewSwitcher, not from a
        // constructor argument.
        return InputViewSwitcher.getInstance().getSimejiIME();
    }

    @Override
    public List<ImageCategoryItem> getCategories(Context context) {
        return null;
    }

    private JSONObject mEmojiStyleBitmapMap;

    @Override
    public String buildPicassoPath(String emojiStr) {
        String tEmojiStyleFilePath = null;
        try {
            if (mEmojiStyleBitmapMap == null) {
                String emojiMap = "{\"\\ud83d\\udc6b\": \"1f46b\",\"\\ud83c\\udf55\": \"1f355\",\"\\ud83d\\ude48\": \"1f648\",\"\\ud83d\\udc9e\": \"1f49e\"," +
                        "\"\\ud83d\\udc81\": \"1f481\",\"\\ud83d\\ude31\": \"1f631\",\"\\ud83d\\ude0d\": \"1f60d\", \"\\ud83d\\ude02\": \"1f602\",\"\\ud83d\\ude1c\": \"1f61c\"," +
                        "\"\\ud83d\\ude33\": \"1f633\",\"\\ud83d\\ude18\": \"1f618\"}";
                mEmojiStyleBitmapMap = new JSONObject(emojiMap);
            }
            tEmojiStyleFilePath = prefix + "_" + mEmojiStyleBitmapMap.getString(emojiStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tEmojiStyleFilePath;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void loadRemovedEmojiData(Context context) {

    }

    @Override
    public boolean isFilteredEmoji(String c) {
        return false;
    }

    @Override
    public boolean shouldFilteringEmoji() {
        return false;
    }

    @Override
    public JSONArray getEmojiData() {
        return null;
    }

    @Override
    public int getStyle() {
        // 0 matches EmojiSceneFactory.DEFAULT_STYLE.
        return 0;
    }

}
