package com.baidu.simeji.inputview.convenient.aa;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.convenient.AbstractHistoryViewProvider;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.emoji.EmojiUtils;
import com.baidu.simeji.inputview.convenient.emoji.EmojiViewProvider;
import com.fly.duemojikeyboard.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AA panel: the history page (the private file "aa_recently"), then one page per AA list of
 * the asset aa/aa.json.
 */
public class AaViewProvider extends AbstractHistoryViewProvider<String> {
    private static final AaViewProvider INSTANCE = new AaViewProvider();
    private static final String RECENTLY_FILE = "aa_recently";
    private static final String SEPARATOR = "====----****----====";

    private final List<String> mTitles = new ArrayList<>();
    private final List<List<String>> mLists = new ArrayList<>();

    private AaViewProvider() {
    }

    public static AaViewProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Types the AA into the editor, puts it first in the AA history (saved at once) and plays the
     * tap animation.
     */
    public static void commitAa(KeyboardActionListener listener, String text, View anchorView, String title) {
        if (listener != null) {
            listener.onTextInput(text);
            listener.onReleaseKey(-17, false);
            getInstance().addItemToHistory(text);
            if (getInstance().getHistoryPage() != null) {
                getInstance().getHistoryPage().writeHistoryToFile();
            }
        }
        if (anchorView != null) {
            anchorView.startAnimation(EmojiUtils.getAnimationSet(text));
        }
    }

    @Override
    protected ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        if (getHistoryPage() == null) {
            setHistoryPage(new HistoryAaPage(loadRecently(), EmojiViewProvider.getInstance().getEmojiScene(context),
                    context.getString(R.string.emoji_history_title)));
        }
        loadLists(context, "aa/aa.json", mTitles, mLists);
        List<IConvenientPage> pages = new ArrayList<>();
        pages.add(getHistoryPage());
        for (int i = 0; i < mLists.size(); i++) {
            pages.add(new AaPage(mLists.get(i), mTitles.get(i)));
        }
        return new ConvenientPagerAdapter(context, pages, listener);
    }

    @Override
    public ImageCategoryItem[] getCategories(Context context) {
        loadLists(context, "aa/aa.json", mTitles, mLists);
        ImageCategoryItem[] items = new ImageCategoryItem[mTitles.size() + 1];
        items[0] = ImageCategoryItem.obtainItemByRes(R.drawable.convenient_category_history, null);
        for (int i = 0; i < mTitles.size(); i++) {
            items[i + 1] = ImageCategoryItem.obtainItemByText(mTitles.get(i), null);
        }
        return items;
    }

    /**
     * Reads the lists of an asset, a JSON array of {"title": ..., "list": [texts]}, once.
     */
    public static void loadLists(Context context, String asset, List<String> titles, List<List<String>> lists) {
        if (!titles.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(FileUtils.readFileContent(new InputStreamReader(context.getAssets().open(asset), "UTF-8")));
            for (int i = 0; i < array.length(); i++) {
                JSONObject category = array.getJSONObject(i);
                JSONArray items = category.getJSONArray("list");
                List<String> list = new ArrayList<>();
                for (int j = 0; j < items.length(); j++) {
                    list.add(items.getString(j));
                }
                titles.add(category.getString("title"));
                lists.add(list);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entries HistoryAaPage saved, each followed by the separator and a line break.
     */
    private static List<String> loadRecently() {
        List<String> recents = new ArrayList<>();
        String content = FileUtils.readFileContent(App.instance.getFilesDir().getPath(), RECENTLY_FILE);
        if (content != null) {
            for (String aa : content.split(SEPARATOR + "\n")) {
                if (!aa.isEmpty()) {
                    recents.add(aa);
                }
            }
        }
        return recents;
    }
}
