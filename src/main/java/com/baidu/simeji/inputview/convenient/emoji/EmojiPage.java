/*
 * Shows a fixed JSONArray of emoji in a 7-column RecyclerView grid, with a header row that holds
 * the page title in a theme color. A tap on a cell tagged with a String shows a tip view in the
 * header, logs an event, and commits the text through EmojiUtils.commitEmoji with the title as its
 * type. That call also records the text in the emoji history. Each attach scrolls back to the top,
 * and becoming invisible removes the tip view.
 */
package com.baidu.simeji.inputview.convenient.emoji;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.baidu.simeji.inputview.convenient.emoji.widget.EmojiPageAdapter;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.HeaderFooterAdapter;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;

public class EmojiPage extends ConvenientPageImpl {
    private final JSONArray mContent;
    private IEmojiScene mScene;

    String mTitle;

    /**
     * Stays null until createPageView runs; onViewAttachedToWindow checks for that.
     */
    private RecyclerView mView;

    public EmojiPage(IEmojiScene scene, JSONArray contents, String title) {
        mScene = scene;
        mContent = contents;
        mTitle = title;
    }

    @Override
    public View createPageView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = (RecyclerView) inflater.inflate(R.layout.layout_recycler, null);
        // This padding is in raw pixels, unlike the header text, which converts dp values.
        mView.setPadding(5, 0, 5, 0);

        // Each grid row holds 7 cells.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);

        mView.setLayoutManager(layoutManager);

        EmojiPageAdapter emojiAdapter = new EmojiPageAdapter(context, mContent, mScene, mClickListener);
        // The wrapper adds a header row above the emoji cells; init is called with the
        // RecyclerView before the header is added.
        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(context, emojiAdapter);
        headerFooterAdapter.init(mView);
        headerFooterAdapter.addHeaderView(getHeadView(context));
        mView.setAdapter(headerFooterAdapter);
        return mView;
    }

    LinearLayout mLlHeadInclude;
    private View getHeadView(Context context) {
        mLlHeadInclude = new LinearLayout(context);
        mLlHeadInclude.setOrientation(LinearLayout.VERTICAL);



        TextView textView = new TextView(context);
        textView.setText(mTitle);
        ColorStateList color = ThemeManager.getInstance().getCurrentTheme().getModelColorStateList("convenient", "ranking_text_color");
        textView.setTextColor(color);
        // Indents the title by 15dp on the left and 5dp at the top, converted to pixels for this
        // context.
        textView.setPadding(DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 5), 0, 0);
        mLlHeadInclude.addView(textView);

        return mLlHeadInclude;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);

        if (mView != null) {
            // Every attach scrolls back to the first position, the header row.
            mView.scrollToPosition(0);
        }
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        faqTipsManager.removeEmojiFaqView(mLlHeadInclude);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
    }

    @Override
    public String getPageTitle() {
        return mTitle;
    }

    @Override
    public boolean isUserVisible() {
        return super.isUserVisible();
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                faqTipsManager.getEmojiFaqViewWithAnimation(v.getContext(), mLlHeadInclude);
                // This event is logged for every tagged tap, before the emoji is committed.
                StatisticUtil.onEvent(100273);
                EmojiUtils.commitEmoji(getKeyboardActionListener(), (String) tag, v, mTitle);
            }
        }
    };
}
