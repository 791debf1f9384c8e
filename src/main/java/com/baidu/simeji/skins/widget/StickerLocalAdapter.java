/*
 * List adapter that shows downloaded sticker skins one per row, with a grey press highlight and
 * deletion on long press. setData stores the list, recomputes the row count through
 * notifyDataSetChanged, and posts a delayed statistic of the list size whenever that size changed.
 * getView fills each column slot of a row with the skin at position * COL_COUNT + column, and
 * hides slots past the end of the list. swapItem moves one skin in the local list, passes the same
 * positions to ApkStickerProvider, and then refreshes the rows.
 */
package com.baidu.simeji.skins.widget;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.skins.data.ApkStickerProvider;
import com.baidu.simeji.skins.entry.Skin;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.util.List;

public class StickerLocalAdapter extends BaseAdapter {
    public static final String TAG = "StickerLocalAdapter";

    Context mContext;

    /**
     * Starts at -1 so the first setData counts as a change even for an empty or null list, because
     * 0 differs from -1.
     */
    int mLastDownloadCount = -1;
    private List<Skin> mDownloaded;
    private static final int COL_COUNT = 1;
    private int mDownloadedLineCount;
    private Handler mHandler = new Handler();
    /**
     * Allows only one pending report at a time; later changes inside the 500 ms window only update
     * mLastDownloadCount, which the runnable reads when it runs. For example, sizes 3 then 5
     * within 500 ms produce one event carrying 5.
     */
    boolean mIsReportDownloadCount = false;

    public StickerLocalAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<Skin> downloaded) {
        this.mDownloaded = downloaded;
        notifyDataSetChanged();
        int downloadedCount = mDownloaded != null ? mDownloaded.size() : 0;
        // report the downloaded count once per change, after a short delay
        if (downloadedCount != mLastDownloadCount) {
            mLastDownloadCount = downloadedCount;
            if (mHandler != null && !mIsReportDownloadCount) {
                mIsReportDownloadCount = true;
                mHandler.postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                StatisticUtil.onEvent(200112, mLastDownloadCount);
                                mIsReportDownloadCount = false;
                            }
                        },
                        500L);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        computeLineCount();
        super.notifyDataSetChanged();
    }

    private void computeLineCount() {
        int downloadedCount = mDownloaded != null ? mDownloaded.size() : 0;
        downloadedCount += COL_COUNT;
        // Ceiling division of the skin count by COL_COUNT: with one column, 4 skins give (4 + 1 -
        // 1) / 1 = 4 rows, and a null list gives 0. With three columns, 4 skins would give (4 + 3
        // - 1) / 3 = 2 rows.
        mDownloadedLineCount = (downloadedCount - 1) / COL_COUNT;
    }

    @Override
    public int getCount() {
        return mDownloadedLineCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; the skin bound to each slot is kept as that slot's tag
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getLocalSkinView(position, convertView);
    }

    private View getLocalSkinView(final int position, View convertView) {
        View contentView = convertView;
        SkinsViewHolder holder;
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.item_sticker_local, null);
            // The holder is stored as the view's tag so recycled rows skip the findViewById
            // lookups.
            holder = new SkinsViewHolder(this, contentView);
            contentView.setTag(holder);
        } else {
            holder = (SkinsViewHolder) contentView.getTag();
        }

        for (int i = 0; i < COL_COUNT; i++) {
            int idx = position * COL_COUNT + i;
            // An index past the list end hides the slot with INVISIBLE rather than GONE, so a
            // partly filled row keeps its width.
            if (idx >= 0 && idx < mDownloaded.size()) {
                setDownloadThemeView(holder.skins[i], mDownloaded.get(idx));
            } else {
                setDownloadThemeView(holder.skins[i], null);
            }
        }

        return contentView;
    }

    public static class SkinsViewHolder {
        final StickerLocalAdapter adapter;
        LinearLayout[] skins;

        public SkinsViewHolder(StickerLocalAdapter adapter, View view) {
            this.adapter = adapter;
            // Only the first slot is looked up, yet getLocalSkinView reads skins[i] for every i
            // below COL_COUNT, so each extra column needs its own lookup here.
            skins = new LinearLayout[COL_COUNT];
            skins[0] = view.findViewById(R.id.item_skin_0);
        }
    }

    private void setDownloadThemeView(final LinearLayout layout, final Skin skin) {
        if (skin != null) {
            LinearLayout item = (LinearLayout) layout.getChildAt(0);
            if (item != null) {
                // Listeners are set again on every bind, so a recycled row always acts on the skin
                // it currently shows.
                item.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Highlights the whole row container, the slot's parent, on press and
                        // clears it on release or cancel; returning false leaves the event free
                        // for the long click listener.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                ((LinearLayout) layout.getParent()).setBackgroundColor(0xFFF6F6F6);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                ((LinearLayout) layout.getParent()).setBackgroundColor(0x00000000);
                                break;
                            }
                        }
                        return false;
                    }
                });
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Skins that cannot be deleted are ignored; returning false leaves the
                        // long press unconsumed.
                        if (skin.canDelete()) {
                            StatisticUtil.onEvent(200113,skin.themeId);
                            skin.delete(mContext);
                        }
                        return false;
                    }
                });

                // Assumes the item's first child is the preview image and its second child is the
                // title text.
                SimpleDraweeView imageView = (SimpleDraweeView) item.getChildAt(0);
                if (imageView != null) {
                    skin.showPreviewInMybox(imageView);
                }
                TextView textView = (TextView) item.getChildAt(1);
                if (textView != null) {
                    textView.setText(skin.getTitle(mContext));
                }
            }
            layout.setTag(skin);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    public void swapItem(int from, int to) {
        StatisticUtil.onEvent(100253);
        // The source must be inside the list, but the target may equal the size to mean append.
        // With 4 skins, from 1 to 4 removes index 1, leaving 3, then inserts at min(4, 3) = 3, the
        // end. The provider gets the original from and to.
        if (from != to && from < mDownloaded.size() && to <= mDownloaded.size()) {
            Skin skin = mDownloaded.get(from);
            mDownloaded.remove(skin);
            mDownloaded.add(Math.min(to, mDownloaded.size()), skin);
            ApkStickerProvider.getInstance().swapItem(from, to);
        }
        // Rows are refreshed, and the statistic above logged, even when the guard rejects the
        // move.
        notifyDataSetChanged();
    }
}
