/*
 * Joins a ViewPager of a provider's pages with a horizontal RecyclerView of tabs driven by
 * ConvenientCategoryAdapter, keeping both on the same position. A swipe selects and scrolls to the
 * matching tab through the page change listener. A tab click clears the tab's red point and may be
 * consumed by the category click listener; otherwise it turns the pager. setData must come after
 * inflation, because it uses the views found in onFinishInflate. onThemeChanged pushes theme
 * colours into the adapter's public fields before rebinding the tabs.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

/**
 * A convenient panel: the pager of a provider's pages (symbol_view_pager) over the strip of its
 * category tabs (symbol_category_view). A tab click goes to the category click listener first;
 * unless that consumes it, the pager turns to the tab's page. While enableThemeChanged, the
 * panel and its tabs follow the theme.
 */
public class ConvenientLayout extends LinearLayout implements ThemeManager.ThemeWatcher {

    public interface OnCategoryClickListener {
        /**
         * True when the click is handled and the page should not change.
         */
        boolean click(int position);
    }

    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached to take
     * effect.
     */
    public boolean enableThemeChanged = true;
    /**
     * Statistic event of the sticker panel's add button.
     */
    public int mStickerAddEvent;

    private final ConvenientCategoryAdapter mCategoryAdapter;
    private ScrollControlViewPager mViewPager;
    private RecyclerView mCategoryView;
    private KeyboardActionListener mKeyboardActionListener;
    private OnCategoryClickListener mCategoryClickListener;

    public ConvenientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCategoryAdapter = new ConvenientCategoryAdapter(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position that ConvenientCategoryAdapter.onBindViewHolder set.
                onCategoryClick((Integer) v.getTag());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = findViewById(R.id.symbol_view_pager);
        mCategoryView = findViewById(R.id.symbol_category_view);
        mCategoryView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryView.setAdapter(mCategoryAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab and the strip's scroll in step with swipes.
                mCategoryAdapter.setSelectedPosition(position);
                mCategoryView.scrollToPosition(position);
            }
        });
    }

    public ConvenientCategoryAdapter getConvenientCategoryAdapter() {
        return mCategoryAdapter;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setCategoryClickListener(OnCategoryClickListener listener) {
        mCategoryClickListener = listener;
    }

    /**
     * Shows the pages and their tabs, opened on position; tabPadding (dp) pads each tab's sides.
     */
    public void setData(ConvenientPagerAdapter pagerAdapter, ImageCategoryItem[] categories, int position, int tabPadding) {
        // The initial position reaches the pager adapter before that adapter is set on the pager.
        pagerAdapter.setInitialPosition(position);
        // Paints the strip with the colour onThemeChanged last stored.
        mCategoryView.setBackgroundColor(mCategoryAdapter.mBackgroundColor);
        mCategoryAdapter.setData(categories, tabPadding);
        mViewPager.setAdapter(pagerAdapter);
        // false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(position, false);
        // Set directly, so the highlight matches position without relying on a page-change
        // callback.
        mCategoryAdapter.setSelectedPosition(position);
    }

    /**
     * The page showing, or null before setData.
     */
    public IConvenientPage getCurrentPage() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Any other adapter, or none, gives null.
        return adapter instanceof ConvenientPagerAdapter
                ? ((ConvenientPagerAdapter) adapter).getItem(mViewPager.getCurrentItem()) : null;
    }

    private void onCategoryClick(int position) {
        // The red point is cleared before the listener runs, even when the listener consumes the
        // click.
        mCategoryAdapter.getItem(position).onRedPointClicked(getContext());
        if (mCategoryClickListener == null || !mCategoryClickListener.click(position)) {
            mViewPager.setCurrentItem(position, false);
        }
        // Rebinding the tab lets its dot disappear. Example: the listener returns true for tab 2,
        // so the page stays, but tab 2 is still rebound.
        mCategoryAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (enableThemeChanged) {
            ThemeManager.getInstance().registerThemeWatcher(this, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters even when enableThemeChanged kept it from registering.
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        setBackgroundDrawable(theme.getModelDrawable("convenient", "background"));
        // The adapter binds these public fields; setting them changes nothing until the rebind
        // below.
        mCategoryAdapter.mBackgroundColor = theme.getModelColor("convenient", "background");
        mCategoryAdapter.mTabBackgroundColor = theme.getModelColor("convenient", "aa_item_background");
        mCategoryAdapter.mDividerBackgroundColor = theme.getModelColor("convenient", "emoji_ranking_divider_color");
        mCategoryView.setBackgroundColor(mCategoryAdapter.mBackgroundColor);
        mCategoryAdapter.notifyDataSetChanged();
    }
}
