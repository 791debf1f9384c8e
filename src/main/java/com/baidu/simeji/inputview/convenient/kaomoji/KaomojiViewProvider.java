/*
 * Builds the kaomoji panel as one shared instance, loaded from the asset kaomoji/kaomoji.json. The
 * history page keeps up to 30 recent kaomojis under key_recently_kaomoji and shows them as a
 * KaomojiPage titled with the history string. Every other list becomes a KaomojiPage with its own
 * title.
 */
package com.baidu.simeji.inputview.convenient.kaomoji;

import android.content.Context;

import com.baidu.simeji.inputview.convenient.ConvenientHistoryPageImpl;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.TextListViewProvider;
import com.baidu.simeji.inputview.convenient.emoji.HistoryEmojiPage;
import com.fly.duemojikeyboard.R;

import java.util.List;

/**
 * The kaomoji panel: the history page, then one page per kaomoji list of the asset
 * kaomoji/kaomoji.json.
 */
public class KaomojiViewProvider extends TextListViewProvider {
    private static final KaomojiViewProvider INSTANCE = new KaomojiViewProvider();
    /**
     * This is the most history entries kept, passed to HistoryEmojiPage.
     */
    private static final int HISTORY_COUNT = 30;

    private KaomojiViewProvider() {
        super("kaomoji/kaomoji.json");
    }

    public static KaomojiViewProvider getInstance() {
        return INSTANCE;
    }

    @Override
    protected ConvenientHistoryPageImpl<String> createHistoryPage(Context context) {
        // The title is read once here and captured by the anonymous page, so each history items
        // page reuses it.
        final String title = context.getString(R.string.emoji_history_title);
        return new HistoryEmojiPage(context, "key_recently_kaomoji", HISTORY_COUNT) {
            @Override
            protected IConvenientPage createItemsPage(List<String> items) {
                return new KaomojiPage(items, title);
            }
        };
    }

    @Override
    protected IConvenientPage createPage(List<String> texts, String title) {
        return new KaomojiPage(texts, title);
    }
}
