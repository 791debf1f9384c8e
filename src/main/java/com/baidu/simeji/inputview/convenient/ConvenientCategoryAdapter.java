/*
 * Feeds a horizontal strip of category tabs built entirely in code. Each item's type picks one of
 * three view types: an ImageView for resource and drawable pictures, a Fresco SimpleDraweeView for
 * file paths and urls, or a TextView for text. onCreateViewHolder builds the tab frame with its
 * content, red dot and divider. onBindViewHolder fills them from the item, the selected position
 * and the three public colours, which ConvenientLayout.onThemeChanged writes before rebinding
 * every tab.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * The tabs of a convenient panel, one per category item: a picture (resource, drawable, file or
 * url), or text. Items with filter are tinted in the theme's tab colours; a new item or one with a
 * red point shows a red dot. The selected tab stands on mTabBackgroundColor, each tab ends in a
 * divider of mDividerBackgroundColor, the strip stands on mBackgroundColor.
 */
public class ConvenientCategoryAdapter extends RecyclerView.Adapter<ConvenientCategoryAdapter.TabHolder> {
    /**
     * View types group item types by the content view they need, so a recycled holder has the
     * right view class for the casts in onBindViewHolder.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_URI = 1;
    private static final int TYPE_TEXT = 2;

    /**
     * Strip background; ConvenientLayout applies it, not this adapter.
     */
    public int mBackgroundColor;
    public int mTabBackgroundColor;
    public int mDividerBackgroundColor;

    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    /**
     * Never null, because setData swaps a null array for an empty one, and getItemCount then gives
     * 0.
     */
    private ImageCategoryItem[] mItems = new ImageCategoryItem[0];
    private int mTabPadding;
    private int mSelectedPosition;

    /**
     * A tab click reaches onClickListener with the tab's position as the view's tag.
     */
    public ConvenientCategoryAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    /**
     * tabPadding (dp) is the space on either side of a tab's picture or text.
     */
    public void setData(ImageCategoryItem[] items, int tabPadding) {
        mItems = items != null ? items : new ImageCategoryItem[0];
        // Example: tabPadding 8 at density 3.0 gives 24px on each side.
        mTabPadding = DensityUtil.dp2px(mContext, tabPadding);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        int old = mSelectedPosition;
        mSelectedPosition = position;
        // Both the old and the new tab rebind, so the highlight moves; choosing the same position
        // just rebinds that tab twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public ImageCategoryItem getItem(int position) {
        return mItems[position];
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    @Override
    public int getItemViewType(int position) {
        switch (mItems[position].mType) {
            case ImageCategoryItem.TYPE_URL:
            case ImageCategoryItem.TYPE_FILE:
                return TYPE_URI;
            case ImageCategoryItem.TYPE_TEXT:
                return TYPE_TEXT;
            default:
                // TYPE_RES and every other type not matched above use a plain ImageView.
                return TYPE_IMAGE;
        }
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout tab = new FrameLayout(mContext);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Tabs hug their content, are at least 40dp wide and fill the strip's height.
        tab.setMinimumWidth(DensityUtil.dp2px(mContext, 40));
        // All tabs share one listener; the position tag set at bind tells them apart.
        tab.setOnClickListener(mOnClickListener);
        View content;
        FrameLayout.LayoutParams params;
        if (viewType == TYPE_TEXT) {
            content = new TextView(mContext);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            content = viewType == TYPE_URI ? new SimpleDraweeView(mContext) : new ImageView(mContext);
            int size = DensityUtil.dp2px(mContext, 24);
            // Pictures are a fixed, centred 24dp square; text wraps its content.
            params = new FrameLayout.LayoutParams(size, size);
        }
        params.gravity = Gravity.CENTER;
        tab.addView(content, params);
        View dot = new View(mContext);
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(Color.RED);
        dot.setBackgroundDrawable(dotDrawable);
        int dotSize = DensityUtil.dp2px(mContext, 6);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT);
        // Margins equal to the dot's size keep it 6dp in from the tab's top-right corner.
        dotParams.topMargin = dotSize;
        dotParams.rightMargin = dotSize;
        tab.addView(dot, dotParams);
        View divider = new View(mContext);
        // The divider is 1px wide whatever the density, drawn along the tab's right edge.
        tab.addView(divider, new FrameLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        return new TabHolder(tab, content, dot, divider);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        ImageCategoryItem item = mItems[position];
        // Hands the item its current tab view on every bind, because holders are recycled between
        // positions.
        item.setInvalidateView(holder.itemView);
        holder.itemView.setTag(position);
        // Padding is read at bind time, so a new tabPadding shows once setData rebinds the tabs.
        holder.itemView.setPadding(mTabPadding, 0, mTabPadding, 0);
        holder.itemView.setSelected(position == mSelectedPosition);
        // Unselected tabs are set to transparent, so a recycled holder loses an old highlight.
        holder.itemView.setBackgroundColor(position == mSelectedPosition ? mTabBackgroundColor : Color.TRANSPARENT);
        holder.mDivider.setBackgroundColor(mDividerBackgroundColor);
        // GONE otherwise, so a recycled holder does not keep a stale dot.
        holder.mDot.setVisibility(item.isNew || item.isRedPointAvailable(mContext) ? View.VISIBLE : View.GONE);
        ColorStateList tabColor = ThemeManager.getInstance().getCurrentTheme()
                .getModelColorStateList("convenient", "emoji_tab_icon_color");
        switch (item.mType) {
            case ImageCategoryItem.TYPE_URL:
                FrescoUtils.showImage((SimpleDraweeView) holder.mContent, Uri.parse(item.url));
                break;
            case ImageCategoryItem.TYPE_FILE:
                FrescoUtils.showImage((SimpleDraweeView) holder.mContent, Uri.fromFile(new File(item.url)));
                break;
            case ImageCategoryItem.TYPE_TEXT:
                TextView textView = (TextView) holder.mContent;
                textView.setText(item.url);
                // Without a theme colour list, the text keeps the colour it already had.
                if (tabColor != null) {
                    textView.setTextColor(tabColor);
                }
                break;
            default:
                // A filtered item with a drawable is wrapped with tabColor; a null drawable or an
                // unfiltered item is set as it is.
                Drawable drawable = item.mType == ImageCategoryItem.TYPE_RES
                        ? mContext.getResources().getDrawable(item.resId) : item.drawable;
                ((ImageView) holder.mContent).setImageDrawable(item.filter && drawable != null
                        ? new ColorFilterStateListDrawable(drawable, tabColor) : drawable);
                break;
        }
        // Marked selected after binding, so state-dependent content, such as the tinted drawable
        // or the text colour list, shows its selected colour.
        holder.mContent.setSelected(position == mSelectedPosition);
    }

    /**
     * Holds the tab's content, dot and divider, so binding needs no view lookups.
     */
    static class TabHolder extends RecyclerView.ViewHolder {
        final View mContent;
        final View mDot;
        final View mDivider;

        TabHolder(View itemView, View content, View dot, View divider) {
            super(itemView);
            mContent = content;
            mDot = dot;
            mDivider = divider;
        }
    }
}
