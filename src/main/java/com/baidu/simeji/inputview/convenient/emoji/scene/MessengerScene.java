/*
 * Loads an asset holding a JSON array of emoji categories, each an array of strings, once per
 * process into static state that every instance shares. It serves that data as pages, category
 * icons, a page count and a filtering rule. The constructor picks the asset from mSDK and then
 * loads it under a class lock unless data is already present. Loading records every emoji as known
 * and, when mSDK is above 22 and mPhone is not HUAWEI, remembers which last-category emojis the
 * parent rule filters. Pages and icons pair each category with the entry of the same index in a
 * resource array.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class MessengerScene extends AbstractFilterScene {
    //最后一个分类中需要过滤的表情
    private static Set<String> sEmojiFilterFlags = new HashSet<>();
    //已加载数据中的全部表情
    private static Set<String> mEmojiNotFilterData = new HashSet<>();

    private static final String EMOJI_RESOURCE = "emoji/MessengerDefault.json";
    /**
     * Rewritten by the constructor before loading, but only the first successful load reads it,
     * since later constructors find mEmojiData already set.
     */
    private static String mEmojiFile = EMOJI_RESOURCE;
    /**
     * Stays null if the asset can't be opened or parsed, so the next constructor tries the load
     * again.
     */
    private static JSONArray mEmojiData;

    public MessengerScene(Context context) {
        super(context);
        if (mSDK > 22) {
            mEmojiFile = "emoji/emoji_resources.json";
        }
        // Unlocked fast path; loadEmojiData checks again under the class lock so two threads can't
        // both parse the asset.
        if (mEmojiData == null) {
            loadEmojiData(context);
        }
    }

    @Override
    public final JSONArray getEmojiData() {
        return mEmojiData;
    }

    @Override
    public boolean isFilteredEmoji(String content) {
        // Anything absent from the loaded data always counts as filtered. When mSDK is above 22
        // and mPhone is not HUAWEI, only emojis recorded from the last category count as filtered;
        // otherwise the parent rule decides.
        if (mEmojiNotFilterData.contains(content)) {
            if (mSDK > 22) {
                if (mPhone == HUAWEI) {
                    return super.isFilteredEmoji(content);
                }
                return sEmojiFilterFlags.contains(content);
            } else {
                return super.isFilteredEmoji(content);
            }
        }
        return true;
    }

    private void loadEmojiData(Context context) {
        // A class lock is used because the data and both sets are static and shared by every
        // instance.
        synchronized (MessengerScene.class) {
            if (mEmojiData == null) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(mEmojiFile);
                    InputStreamReader isReader = new InputStreamReader(is);
                    String content = FileUtils.readFileContent(isReader);
                    mEmojiData = new JSONArray(content);

                    // For data [[a, b], [c]], a, b and c all become known, and only c is tested
                    // against the parent rule for the last-category set.
                    for (int i = 0; i < mEmojiData.length(); i++) {
                        JSONArray array = mEmojiData.getJSONArray(i);
                        for (int j = 0; j < array.length(); j++) {
                            mEmojiNotFilterData.add(array.optString(j));
                            if (i == mEmojiData.length() - 1 && mSDK > 22 && mPhone != HUAWEI && super.isFilteredEmoji(array.optString(j))) {
                                sEmojiFilterFlags.add(array.optString(j));
                            }
                        }
                    }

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

    @Override
    public List<IConvenientPage> getPages() {
        List<IConvenientPage> pages = new ArrayList<>();
        // Titles come from the IME's resources and are read by the category's own index, so page i
        // gets title i.
        TypedArray categoryIds = InputViewSwitcher.getInstance().getSimejiIME().getResources().obtainTypedArray(R.array.normal_emoji_categories_title);
        for (int i = 0; i < mEmojiData.length(); i++) {
            try {
                JSONArray array = mEmojiData.getJSONArray(i);
                IConvenientPage page = new EmojiPage(this, array, categoryIds.getString(i));
                pages.add(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Recycled once reading is done; the TypedArray must not be read after this.
        categoryIds.recycle();
        return pages;
    }

    @Override
    public List<ImageCategoryItem> getCategories(Context context) {
        List<ImageCategoryItem> categories = new ArrayList<>();
        TypedArray categoryIds = context.getResources().obtainTypedArray(R.array.normal_emoji_categories);
        // Icons are capped at the shorter of the two lengths: with 9 categories and 8 icons, 8
        // items are built.
        int n = mEmojiData.length();
        if (n > categoryIds.length()) {
            n = categoryIds.length();
        }
        for (int i = 0; i < n; i++) {
            // An entry that isn't a resource yields id 0.
            ImageCategoryItem item = ImageCategoryItem.obtainItemByRes(categoryIds.getResourceId(i, 0), null);
            categories.add(item);
        }
        categoryIds.recycle();
        return categories;
    }

    @Override
    public int getPageCount() {
        // Returns 0 when no load has succeeded.
        return mEmojiData != null ? mEmojiData.length() : 0;
    }
}
