package com.baidu.simeji.inputview.convenient.aa;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.convenient.ConvenientHistoryPageImpl;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.TextListViewProvider;
import com.baidu.simeji.inputview.convenient.emoji.EmojiUtils;
import com.baidu.simeji.inputview.convenient.emoji.EmojiViewProvider;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The AA panel: the history page (the private file "aa_recently"), then one page per AA list of
 * the asset aa/aa.json.
 */
public class AaViewProvider extends TextListViewProvider {
    private static final AaViewProvider INSTANCE = new AaViewProvider();
    private static final String RECENTLY_FILE = "aa_recently";
    private static final String SEPARATOR = "====----****----====";

    private AaViewProvider() {
        super("aa/aa.json");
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
    protected ConvenientHistoryPageImpl<String> createHistoryPage(Context context) {
        return new HistoryAaPage(loadRecently(), EmojiViewProvider.getInstance().getEmojiScene(context),
                context.getString(R.string.emoji_history_title));
    }

    @Override
    protected IConvenientPage createPage(List<String> texts, String title) {
        return new AaPage(texts, title);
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
