/*
 * Feeds a RecyclerView grid of saved image files, with an add tile at adapter position 0 followed
 * by one tile per ImojiEntry, so a list index is always the adapter position minus one.
 * onCreateViewHolder picks a holder from getItemViewType. onBindViewHolder tags each item view
 * with its position, so the one click listener passed in can tell the add tile from an image. A
 * selection-mode flag and each entry's isSelected drive the check mark and mask; the notify
 * methods change that state and then rebind the tiles. With no entries the count is zero, so not
 * even the add tile is shown.
 */
package com.baidu.simeji.inputview.convenient.imoji;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.inputview.convenient.imoji.data.ImojiEntry;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImojiDogeAdapter extends RecyclerView.Adapter {

    private static final String TAG = ImojiDogeAdapter.class.getName();

    public static final int SPAN_COUNT = 0;

    private Context mContext;

    /**
     * setData copies the given entries into this adapter-owned list, so clearing it leaves the
     * caller's list alone, though the ImojiEntry objects, and so their isSelected flags, are
     * shared with it.
     */
    private List<ImojiEntry> mEntries = new ArrayList<ImojiEntry>();

    /**
     * Selection mode: while false, image tiles hide the check mark and mask whatever each entry's
     * isSelected says.
     */
    private boolean isSelectType = false;

    private View.OnClickListener mOnClickListener;

    public ImojiDogeAdapter(Context context, View.OnClickListener listener) {
        super();
        mContext = context;
        mOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1: { // add button
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_doge_add, parent, false);
                // The add tile and the image tiles share one listener, which tells them apart by
                // the position tag set in onBindViewHolder.
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new AddViewHolder(itemView);
                break;
            }
            case 2: { // image item
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_doge_view, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new ImageViewHolder(itemView);
                break;
            }
            case 0: {
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Position 0 gets the add tile (type 1), and every other position gets an image tile (type 2).
     */
    @Override
    public int getItemViewType(int position) {
        // 0: empty, 1: add button, 2: image item
        if (position >= 0 && position < 0) {
            return 0;
        } else if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // The click listener reads this tag back; 0 means the add tile, and higher values go
        // through getItem to find the entry.
        holder.itemView.setTag(position);
        if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            ITheme theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null) {
                ColorStateList colorKeyboard = theme.getModelColorStateList("candidate", "keyboard_color");
                // The add icon is tinted with the theme's keyboard color only when that color is
                // not white; otherwise the layout's own icon stays as it is.
                if (colorKeyboard.getDefaultColor() != Color.WHITE) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.funny_imoji_add_selector);
                    ColorFilterStateListDrawable colorFilterStateListDrawable = new ColorFilterStateListDrawable(drawable, colorKeyboard);
                    addViewHolder.add.setImageDrawable(colorFilterStateListDrawable);
                    addViewHolder.add.setSelected(true);
                }
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            Object object = getItem(position);
            if (object != null && object instanceof ImojiEntry) {
                ImojiEntry item = (ImojiEntry) object;
                FrescoUtils.showImage(viewHolder.image, Uri.fromFile(new File(item.path)));
                // Rebinding is what applies a mode change, because recycled holders keep the check
                // and mask state they were last given.
                viewHolder.setSelected(isSelectType, item.isSelected);
            }
        }
        // Every tile type gets the same 3.67dp padding on all four sides.
        int padding = DensityUtil.dp2px(mContext, 3.67f);
        Configuration configuration = mContext.getResources().getConfiguration();
        holder.itemView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Maps an adapter position to a list entry: for example, position 3 returns mEntries.get(2).
     * Position 0 (the add tile), or an empty list (count of 0), returns null.
     */
    public Object getItem(int position) {
        int count = getItemCount();
        int index = position - 1;
        Object object = null;
        if (position > 0 && count > 1 && mEntries != null) {
            object = mEntries.get(index);
        }
        return object;
    }

    /**
     * Returns the entries plus one add tile, for example 6 for 5 files, but 0 rather than 1 when
     * there are no entries.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mEntries.size() > 0) {
            if (mEntries != null) {
                count += mEntries.size();
            }
            ++count;// ADD btn
        }
        return count;
    }

    /**
     * Counts the entries alone, without the add tile that getItemCount adds.
     */
    public int getRealItemCount() {
        int count = 0;
        if (mEntries != null) {
            count += mEntries.size();
        }
        return count;
    }

    public void setData(List<ImojiEntry> data) {
        mEntries.clear();
        if (data != null) {
            mEntries.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Switches selection mode on or off and rebinds every tile so the check marks appear or
     * vanish.
     */
    public void notifyTypeChanged(boolean isSelect) {
        isSelectType = isSelect;
        notifyDataSetChanged();
    }

    /**
     * Enters selection mode and sets every entry to the same state, for select all or clear all.
     */
    public void notifySelectStatusAllChanged(boolean isSelect) {
        isSelectType = true;
        Iterator<ImojiEntry> iterator = mEntries.iterator();
        while (iterator.hasNext()) {
            ImojiEntry item = iterator.next();
            item.isSelected = isSelect;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, not a list index. At position 0 getItem returns null, so nothing
     * toggles, but selection mode is still turned on.
     */
    public void notifySelectStatusChanged(int position) {
        isSelectType = true;
        Object object = getItem(position);
        if (object instanceof ImojiEntry) {
            ImojiEntry item = (ImojiEntry) object;
            item.isSelected = !item.isSelected;
        }
        notifyItemChanged(position);
    }

    /**
     * Counts the flagged entries whether or not selection mode is on.
     */
    public int getSelectedItemCount() {
        int selected = 0;
        for (ImojiEntry item : mEntries) {
            if (item.isSelected) {
                ++selected;
            }
        }
        return selected;
    }

    /**
     * Deletes each selected file from storage, then drops it from the list; removal goes through
     * the iterator so the loop can continue. The keyboard page's cached list is dropped too, so
     * its next page lists the folder again.
     */
    public void deleteSelectedItem() {
        Iterator<ImojiEntry> iterator = mEntries.iterator();
        while (iterator.hasNext()) {
            ImojiEntry item = iterator.next();
            if (item.isSelected) {
                FileUtils.delete(item.path);
                iterator.remove();
            }
        }
        ImojiDogePage.sImojiDogeListRef = null;
        notifyDataSetChanged();
    }

    /**
     * Holds the add tile's icon, which onBindViewHolder may replace with a theme-tinted drawable.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {

        public ImageView add;

        public AddViewHolder(View itemView) {
            super(itemView);
            add = itemView.findViewById(R.id.add);
        }

        public void setTag(Object tag) {
            add.setTag(tag);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;

        public ImageView selectedView;
        public View mask;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selectedView = itemView.findViewById(R.id.check);
            mask = itemView.findViewById(R.id.mask);
        }

        /**
         * Outside selection mode both the check mark and the mask are hidden. Inside it the check
         * mark shows the selected or unselected image, and the mask shows only for selected items.
         * INVISIBLE keeps each view's layout space.
         */
        public void setSelected(boolean isNeedSelect, boolean isSelect) {
            if (isNeedSelect) {
                selectedView.setVisibility(View.VISIBLE);
                if (isSelect) {
                    selectedView.setImageResource(R.drawable.btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setImageResource(R.drawable.btn_unselected);
                    mask.setVisibility(View.INVISIBLE);
                }
            } else {
                selectedView.setVisibility(View.INVISIBLE);
                mask.setVisibility(View.INVISIBLE);
            }
        }
    }

}
