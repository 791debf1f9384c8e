/*
 * Loads one fixed emoji category asset into the static mEmojiData when the first instance is
 * built, and turns all filtering off. Every emoji is shown, and no removal data is loaded.
 * getPages builds one EmojiPage per category with a title matched by index, and getCategories
 * supplies the category icons. The class is abstract; subclasses such as WhatsappDefaultScene add
 * buildPicassoPath.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.content.res.TypedArray;

import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.emoji.EmojiPage;
import com.fly.duemojikeyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class WhatsappScene extends AbstractFilterScene {

    // Emoji data
    private static JSONArray mEmojiData;

    // Emoji resource files
    private static final String EMOJI_WHATSAPP_RESOURCE = "emoji/emoji_resources.json";

    public WhatsappScene(Context context) {
        super(context);
        if (mEmojiData == null) {
            loadEmojiData(context);
        }
    }

    /**
     * The null check is repeated under the class lock so that concurrent constructors parse the
     * file only once; if reading or parsing fails, mEmojiData stays null and the next constructor
     * tries again.
     */
    private void loadEmojiData(Context context) {
        synchronized (WhatsappScene.class) {
            if (mEmojiData == null) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(EMOJI_WHATSAPP_RESOURCE);
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    mEmojiData = new JSONArray(content);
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

    /**
     * Always false, so every emoji in mEmojiData is shown.
     */
    @Override
    public boolean isFilteredEmoji(String result) {
        return false;
    }

    @Override
    public boolean shouldFilteringEmoji() {
        return false;
    }

    @Override
    public void loadRemovedEmojiData(Context context) {
    }

    @Override
    public List<IConvenientPage> getPages() {
        List<IConvenientPage> result = new ArrayList<>();
        // Titles are read by index from the IME's resources; a category that fails to parse is
        // skipped without shifting the titles of the rest.
        TypedArray typedArray = InputViewSwitcher.getInstance().getSimejiIME().getResources().obtainTypedArray(R.array.normal_emoji_categories_title);
        for (int i = 0; i < mEmojiData.length(); i++) {
            try {
                JSONArray emojiData = mEmojiData.getJSONArray(i);
                IConvenientPage page = new EmojiPage(this, emojiData, typedArray.getString(i));
                result.add(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        typedArray.recycle();
        return result;
    }

    @Override
    public List<ImageCategoryItem> getCategories(Context context) {
        List<ImageCategoryItem> result = new ArrayList<>();

        TypedArray categoryArray = context.getResources().obtainTypedArray(R.array.normal_emoji_categories);
        // Unlike NormalScene, the icon count comes only from the resource array and is not capped
        // by mEmojiData's length.
        int lens = categoryArray.length();
        for (int i = 0; i < lens; i++) {
            ImageCategoryItem item = ImageCategoryItem.obtainItemByRes(categoryArray.getResourceId(i, 0), null);
            result.add(item);
        }

        categoryArray.recycle();

        return result;
    }

    @Override
    public final JSONArray getEmojiData() {
        return mEmojiData;
    }

    @Override
    public int getPageCount() {
        // Returns 0 if the asset has not loaded.
        return mEmojiData != null ? mEmojiData.length() : 0;
    }
}
