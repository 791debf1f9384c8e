/*
 * Builds a text panel whose tab list and page list line up by index: index 0 is the history page
 * and index i + 1 is the list read as entry i of the asset. Both createPagerAdapter and
 * getCategories call loadLists first, so whichever runs first reads the asset. Subclasses supply
 * the history page and the page type for one list. The history page is created once and kept
 * across rebuilt adapters.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.util.FileUtils;
import com.fly.duemojikeyboard.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A panel of texts: the history page, then one page per list of an asset, a JSON array of
 * {"title": ..., "list": [texts]} read once. The tabs are the history icon and the titles.
 */
public abstract class TextListViewProvider extends AbstractHistoryViewProvider<String> {
    /**
     * Path of the asset inside the app's assets.
     */
    private final String mAsset;
    /**
     * mTitles and mLists are parallel: the title at index i names the list at index i.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<List<String>> mLists = new ArrayList<>();

    protected TextListViewProvider(String asset) {
        mAsset = asset;
    }

    protected abstract ConvenientHistoryPageImpl<String> createHistoryPage(Context context);

    protected abstract IConvenientPage createPage(List<String> texts, String title);

    @Override
    protected ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        // The history page is kept once made, so its list survives later adapters.
        if (getHistoryPage() == null) {
            setHistoryPage(createHistoryPage(context));
        }
        loadLists(context);
        List<IConvenientPage> pages = new ArrayList<>();
        // History goes first to match tab 0 in getCategories; the page for mLists.get(i) then sits
        // at position i + 1.
        pages.add(getHistoryPage());
        for (int i = 0; i < mLists.size(); i++) {
            pages.add(createPage(mLists.get(i), mTitles.get(i)));
        }
        return new ConvenientPagerAdapter(context, pages, listener);
    }

    @Override
    public ImageCategoryItem[] getCategories(Context context) {
        loadLists(context);
        // One slot more than the titles for the history tab; for example, two lists in the asset
        // give three tabs.
        ImageCategoryItem[] items = new ImageCategoryItem[mTitles.size() + 1];
        items[0] = ImageCategoryItem.obtainItemByRes(R.drawable.convenient_category_history, null);
        for (int i = 0; i < mTitles.size(); i++) {
            items[i + 1] = ImageCategoryItem.obtainItemByText(mTitles.get(i), null);
        }
        return items;
    }

    private void loadLists(Context context) {
        // An empty title list means "not loaded", so an asset that failed or had no entries is
        // read again on every call.
        if (!mTitles.isEmpty()) {
            return;
        }
        try {
            // The whole asset is read into one string and decoded as UTF-8 before parsing.
            JSONArray array = new JSONArray(FileUtils.readFileContent(new InputStreamReader(context.getAssets().open(mAsset), "UTF-8")));
            for (int i = 0; i < array.length(); i++) {
                JSONObject category = array.getJSONObject(i);
                JSONArray items = category.getJSONArray("list");
                List<String> list = new ArrayList<>();
                for (int j = 0; j < items.length(); j++) {
                    list.add(items.getString(j));
                }
                // The title and list are added only after the whole inner array was read, so an
                // entry that throws adds neither and the two lists stay aligned.
                mTitles.add(category.getString("title"));
                mLists.add(list);
            }
        } catch (IOException | JSONException e) {
            // Entries read before the failure are kept; with none, the panel has only the history
            // page.
            e.printStackTrace();
        }
    }
}
