/*
 * Singleton that builds the GIF panel's three pages and their category icons: history, new, and
 * either discovery or a search page, depending on whether a keyword is set. updateSearchView
 * stores the keyword and calls notifyChanged, which can lead to a rebuild with the search page in
 * the third slot. The starting page comes from a saved preference when there is no keyword and is
 * the search page otherwise; category clicks save the position unless a search is running.
 */
package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.inputview.convenient.AbstractHistoryViewProvider;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.gif.data.GifEntry;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class GifViewProvider extends AbstractHistoryViewProvider<GifEntry> {

    private static final GifViewProvider INSTANCE = new GifViewProvider();
    /**
     * Private: all callers share INSTANCE through getInstance.
     */
    private GifViewProvider(){}

    public static GifViewProvider getInstance() {
        return INSTANCE;
    }

    private String mKeyword;
    /**
     * While true, category clicks are not saved, so a search does not replace the remembered page.
     */
    boolean mIsSearching = false;
    /**
     * -1 means no saved position.
     */
    int mLastPosition = -1;

    /**
     * With a keyword the result is 2, the index of GifSearchPage in createGifPages; without one
     * the saved preference (default -1) is used, and -1 falls back to the superclass, so a saved 1
     * opens page 1.
     */
    @Override
    public int getInitialPosition() {
        int position = 0;
        if (TextUtils.isEmpty(mKeyword)) {
            mLastPosition = SimejiMainProcesspreference.getIntPreference(App.instance, "key_keyboard_gif_last_position", -1);
            if (mLastPosition == -1) {
                position = super.getInitialPosition();
            } else {
                position = mLastPosition;
            }
        } else {
            position = 2;
        }
        return position;
    }

    @Override
    public ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        return new ConvenientPagerAdapter(context, createGifPages(context, listener), listener);
    }

    private List<IConvenientPage> createGifPages(Context context, KeyboardActionListener listener) {
        GifHistoryPage historyPage;
        List<IConvenientPage> pages = new ArrayList<>();
        // The history page is kept across rebuilt adapters; a new one is made only when none is
        // set or it is of another type.
        if (getHistoryPage() == null || !(getHistoryPage() instanceof GifHistoryPage)) {
            historyPage = new GifHistoryPage();
            setHistoryPage(historyPage);
        } else {
            historyPage = (GifHistoryPage) getHistoryPage();
        }
        pages.add(historyPage);

        pages.add(new GifNewPage(context, listener));

        // Third slot: discovery when the keyword is null or empty, search for that keyword
        // otherwise.
        if (TextUtils.isEmpty(mKeyword)) {
            pages.add(new GifDiscoveryPage(context));
        } else {
            pages.add(new GifSearchPage(context, listener, mKeyword));
        }

        return pages;
    }

    public void setIsSearching(boolean isSearching) {
        mIsSearching = isSearching;
    }

    public int getLastPosition() {
        return mLastPosition;
    }

    public void resetLastPosition() {
        mLastPosition = -1;
    }

    @Override
    public ImageCategoryItem[] getCategories(Context context) {
        return new ImageCategoryItem[]{
            ImageCategoryItem.obtainItemByRes(R.drawable.gif_history_normal, null),
            ImageCategoryItem.obtainItemByRes(R.drawable.gif_hot_normal, null),
            ImageCategoryItem.obtainItemByRes(R.drawable.gif_category_normal, null)
        };
    }

    public void updateSearchView(String keyword) {
        mKeyword = keyword;
        notifyChanged();
    }

    @Override
    public ConvenientLayout.OnCategoryClickListener getCategoryClickListener() {
        return new ConvenientLayout.OnCategoryClickListener() {
            @Override
            public boolean click(int category) {
                // Remembers the tapped category both in the field and in the preference read by
                // getInitialPosition.
                if (!mIsSearching) {
                    mLastPosition = category;
                    SimejiMainProcesspreference.saveIntPreference(App.instance, "key_keyboard_gif_last_position", mLastPosition);
                }

                switch (category) {
                case 0:
                    StatisticUtil.onEvent(100031);
                    break;
                case 1:
                    StatisticUtil.onEvent(100033);
                    break;
                case 2:
                    StatisticUtil.onEvent(100032);
                    break;
                default:
                    break;
                }
                return false;
            }
        };
    }
}
