package com.baidu.simeji.inputview.convenient.kaomoji;

import android.content.Context;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.inputview.convenient.AbstractHistoryViewProvider;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.aa.AaViewProvider;
import com.baidu.simeji.inputview.convenient.emoji.HistoryEmojiPage;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The kaomoji panel: the history page, then one page per kaomoji list of the asset
 * kaomoji/kaomoji.json.
 */
public class KaomojiViewProvider extends AbstractHistoryViewProvider<String> {
    private static final KaomojiViewProvider INSTANCE = new KaomojiViewProvider();
    private static final int HISTORY_COUNT = 30;

    private final List<String> mTitles = new ArrayList<>();
    private final List<List<String>> mLists = new ArrayList<>();

    private KaomojiViewProvider() {
    }

    public static KaomojiViewProvider getInstance() {
        return INSTANCE;
    }

    @Override
    protected ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        if (getHistoryPage() == null) {
            final String title = context.getString(R.string.emoji_history_title);
            setHistoryPage(new HistoryEmojiPage(context, "key_recently_kaomoji", HISTORY_COUNT) {
                @Override
                protected IConvenientPage createItemsPage(List<String> items) {
                    return new KaomojiPage(items, title);
                }
            });
        }
        AaViewProvider.loadLists(context, "kaomoji/kaomoji.json", mTitles, mLists);
        List<IConvenientPage> pages = new ArrayList<>();
        pages.add(getHistoryPage());
        for (int i = 0; i < mLists.size(); i++) {
            pages.add(new KaomojiPage(mLists.get(i), mTitles.get(i)));
        }
        return new ConvenientPagerAdapter(context, pages, listener);
    }

    @Override
    public ImageCategoryItem[] getCategories(Context context) {
        AaViewProvider.loadLists(context, "kaomoji/kaomoji.json", mTitles, mLists);
        ImageCategoryItem[] items = new ImageCategoryItem[mTitles.size() + 1];
        items[0] = ImageCategoryItem.obtainItemByRes(R.drawable.convenient_category_history, null);
        for (int i = 0; i < mTitles.size(); i++) {
            items[i + 1] = ImageCategoryItem.obtainItemByText(mTitles.get(i), null);
        }
        return items;
    }
}
