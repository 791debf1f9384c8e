/*
 * Lays out a list of strings as list rows of mAaItemNumber cells, where row p shows items p*n
 * through p*n+n-1. Each row view is reused through ViewHolder, which caches the cell views and
 * gives every cell container the shared click listener. On each bind the cells are tinted from the
 * current theme and filled with their string, which is also stored as the container's tag for the
 * click listener. Cells past the end of the data are hidden, and the last row gets a small bottom
 * margin.
 */
package com.baidu.simeji.inputview.convenient.aa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class AaAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    View.OnClickListener mListener;
    /**
     * Cells per row, read from resources; it must not exceed 3, the number of cell ids in
     * ViewHolder.
     */
    int mAaItemNumber;
    private float mEmojiCombinationSize;
    private float mAaSize;

    public AaAdapter(Context context, List<String> data, View.OnClickListener listener) {
        mContext = context;
        // Copied so later changes to the caller's list do not change what the adapter shows.
        mData = new ArrayList<>(data);
        mListener = listener;
        mAaItemNumber = context.getResources().getInteger(R.integer.aa_item_num);
        mEmojiCombinationSize = mContext.getResources().getDimension(R.dimen.emoji_combination_item_text_size);
        mAaSize = mContext.getResources().getDimension(R.dimen.aa_item_text_size);
    }

    public void setData(List<String> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 7 strings with 3 per row give (7 + 2) / 3 = 3 rows.
        return mData != null ? (mData.size() + mAaItemNumber - 1) / mAaItemNumber : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_aa_items, null);
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ITheme iTheme = ThemeManager.getInstance().getCurrentTheme();
        for (int i = 0; i < mAaItemNumber; i++) {
            FrameLayout container = holder.containers[i];
            TextView item = holder.items[i];
            // Tinted only when the background is a GradientDrawable; other backgrounds keep their
            // own color.
            Drawable d = container.getBackground();
            if (d instanceof GradientDrawable) {
                ((GradientDrawable) d).setColor(iTheme.getModelColor("convenient", "aa_item_background"));
            }

            // For row 2 of 7 strings with 3 per row, the cells map to 6, 7 and 8, and only index 6
            // exists.
            int dataPosition = mAaItemNumber * position + i;
            if (dataPosition < mData.size()) {
                container.setVisibility(View.VISIBLE);
                String text = mData.get(dataPosition);
                if (isEmojiCombination(text)) {
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEmojiCombinationSize);
                } else {
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAaSize);
                }
                container.setTag(text);
                item.setText(text);
                int argb = iTheme.getModelColor("convenient", "tab_icon_color");
                // Rebuilt with Color.rgb, which drops the theme color's alpha and makes the text
                // fully opaque.
                item.setTextColor(Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb)));
            } else {
                // INVISIBLE rather than GONE keeps the empty cells' space in the row.
                container.setVisibility(View.INVISIBLE);
            }
        }
        int height = DensityUtil.dp2px(mContext, 3);
        // A recycled view may still carry the last row's margin, so every other row resets it to
        // 0.
        if(position == getCount() - 1) {
            holder.setBottomMargins(height);
        } else {
            holder.setBottomMargins(0);
        }
        return convertView;
    }

    private boolean isEmojiCombination(String text) {
        // Any string without a line break counts as an emoji combination and gets
        // mEmojiCombinationSize; multi-line text gets mAaSize.
        return !text.contains("\n");
    }

    public static class ViewHolder {
        final AaAdapter adapter;
        final int[] ids;
        final int[] containerIds;
        TextView[] items;
        FrameLayout[] containers;

        public ViewHolder(AaAdapter adapter, View view) {
            this.adapter = adapter;
            ids = new int[]{R.id.layout_aa_item_0, R.id.layout_aa_item_1, R.id.layout_aa_item_2};
            containerIds = new int[]{R.id.layout_aa_item_container_0, R.id.layout_aa_item_container_1, R.id.layout_aa_item_container_2};

            items = new TextView[adapter.mAaItemNumber];
            containers = new FrameLayout[adapter.mAaItemNumber];
            for (int i = 0; i < adapter.mAaItemNumber; i++) {
                items[i] = view.findViewById(ids[i]);
                containers[i] = view.findViewById(containerIds[i]);
                containers[i].setOnClickListener(adapter.mListener);
            }
        }

        public void setBottomMargins(int bottomMargins) {
            for (int i = 0; i < adapter.mAaItemNumber; i++) {
                // Assumes each container sits in a LinearLayout; any other parent makes this cast
                // fail.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containers[i].getLayoutParams();
                params.bottomMargin = bottomMargins;
                containers[i].setLayoutParams(params);
            }
        }
    }
}
