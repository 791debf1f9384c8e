package com.baidu.simeji.inputview.convenient.emoji;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.AbstractHistoryViewProvider;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.emoji.scene.EmojiSceneFactory;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The emoji panel: the history page, then one page per category of the emoji scene. The scene
 * follows the emoji style setting; the pages are built again when the style changed.
 */
public class EmojiViewProvider extends AbstractHistoryViewProvider<String> {
    private static final EmojiViewProvider INSTANCE = new EmojiViewProvider();
    private static final int HISTORY_COUNT = 35;

    private IEmojiScene mScene;
    private int mPagesStyle;
    /**
     * The ranking page's tab; its red point is the ranking's "updated" mark.
     */
    private final ImageCategoryItem mRankingCategory = ImageCategoryItem.obtainItemByRes(R.drawable.convenient_emoji_ranking, "subcandidate_emoji_ranking");

    private EmojiViewProvider() {
    }

    public static EmojiViewProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The scene the panel was last built with, or null before that.
     */
    public IEmojiScene getThemeSence() {
        return mScene;
    }

    /**
     * The package of the editor the IME is bound to, or null.
     */
    public String getInputEditorPkgName() {
        SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
        EditorInfo editorInfo = ime != null ? ime.getCurrentInputEditorInfo() : null;
        return editorInfo != null ? editorInfo.packageName : null;
    }

    /**
     * The scene for the current emoji style setting.
     */
    public IEmojiScene getEmojiScene(Context context) {
        mScene = EmojiSceneFactory.createEmojiScene(mScene, context, getInputEditorPkgName());
        return mScene;
    }

    @Override
    public ConvenientPagerAdapter getPagerAdapter(Context context, KeyboardActionListener listener) {
        if (getEmojiScene(context).getStyle() != mPagesStyle) {
            notifyChanged();
        }
        return super.getPagerAdapter(context, listener);
    }

    @Override
    protected ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        final IEmojiScene scene = getEmojiScene(context);
        mPagesStyle = scene.getStyle();
        // The history page is kept, so its list lives as long as the process.
        if (getHistoryPage() == null) {
            final String title = context.getString(R.string.emoji_history_title);
            setHistoryPage(new HistoryEmojiPage(context, "key_recently_emoji", HISTORY_COUNT) {
                @Override
                protected IConvenientPage createItemsPage(List<String> items) {
                    return new EmojiPage(scene, new JSONArray(items), title);
                }
            });
        }
        List<IConvenientPage> pages = new ArrayList<>();
        pages.add(getHistoryPage());
        pages.add(new RankingEmojiListPage(context, scene));
        pages.addAll(scene.getPages());
        return new ConvenientPagerAdapter(context, pages, listener);
    }

    @Override
    public ImageCategoryItem[] getCategories(Context context) {
        List<ImageCategoryItem> items = new ArrayList<>();
        items.add(ImageCategoryItem.obtainItemByRes(R.drawable.convenient_category_history, null));
        items.add(mRankingCategory);
        items.addAll(getEmojiScene(context).getCategories(context));
        return items.toArray(new ImageCategoryItem[items.size()]);
    }

    /**
     * Tints a ranking row's vote icon as marked or not.
     */
    public void updateEmojiView(Context context, View view, boolean marked) {
        ColorStateList colors = ThemeManager.getInstance().getCurrentTheme().getModelColorStateList("convenient", "ranking_text_color");
        if (view instanceof ImageView && colors != null) {
            int[] state = marked ? new int[]{android.R.attr.state_selected} : new int[0];
            ((ImageView) view).setColorFilter(colors.getColorForState(state, colors.getDefaultColor()));
        }
    }

    /**
     * The ranking changed: the open panel's tabs are drawn again, so the ranking tab shows its red
     * point.
     */
    public void updateEmojiRankingIcon(boolean show) {
        ConvenientLayout convenientLayout = InputViewSwitcher.getInstance().getConvenientView();
        if (show && convenientLayout != null) {
            convenientLayout.getConvenientCategoryAdapter().notifyDataSetChanged();
        }
    }
}
