/*
 * Feeds an adapter-backed list of the user's skins in three sections: custom, downloaded and
 * default. Each section is a header row followed by rows of two skin cells. The three data setters
 * store their list, then call notifyDataSetChanged to recompute per-section row counts and
 * delete-button state, and post a delayed statistics event when a section's size changes. getCount
 * rebuilds the row-type list that getItemViewType and getView read, and the per-section row
 * getters turn a list position back into skin indexes. Cells bind a preview, an applied marker, a
 * delete button and long-press deletion, while a shared confirmation dialog and its pending skin
 * live in adapter fields.
 */
package com.baidu.simeji.skins.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.components.SimejiDialogBuilder;
import com.baidu.simeji.skins.entry.DefaultSkin;
import com.baidu.simeji.skins.entry.DownloadedSkin;
import com.baidu.simeji.skins.entry.Skin;
import com.baidu.simeji.widget.ConstrainLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class SkinLocalAdapter extends BaseAdapter {
    public static final String TAG = "SkinLocalAdapter";

    /**
     * Row types 0 to 5 double as the type indexes getViewTypeCount allows, so any new type must
     * stay below the count returned there; the CATEGORY types are section headers and the SKINS
     * types are two-cell rows.
     */
    private static final int ITEM_TYPE_CATEGORY_CUSTOM = 0;
    private static final int ITEM_TYPE_CATEGORY_DOWNLOAD = 1;
    private static final int ITEM_TYPE_CATEGORY_DEFAULT = 2;
    private static final int ITEM_TYPE_SKINS_CUSTOM = 3;
    private static final int ITEM_TYPE_SKINS_DOWNLOAD = 4;
    private static final int ITEM_TYPE_SKINS_DEFAULT = 5;
    /**
     * Cells per row; SkinsViewHolder fills exactly indexes 0 and 1, so a different value needs
     * matching layout and holder changes.
     */
    private static final int COL_COUNT = 2;

    Context mContext;
    private List<Skin> mCustoms;
    private List<Skin> mDownloaded;
    private List<Skin> mDefaults;
    /**
     * Type of each visible row in order, rebuilt by getCount and read by getItemViewType; list
     * positions index straight into it.
     */
    private List<Integer> mItemViewTypeList = new ArrayList<Integer>();
    /**
     * Rows of skins per section, ceil(size / COL_COUNT), set by computeLineCount; zero also drops
     * the section's header row.
     */
    private int mCustomLineCount;
    private int mDownloadedLineCount;
    private int mDefaultLineCount;
    /**
     * Visibility given to delete buttons of deletable, not-applied cells; GONE by default,
     * switched through the setters and forced back to GONE by notifyDataSetChanged or
     * onBackPressed.
     */
    private int mCustomDeleteVisibility = View.GONE;
    private int mDownloadDeleteVisibility = View.GONE;
    private boolean mIsShowCustomDelete;
    private boolean mIsShowDownloadDelete;
    View.OnClickListener mListener;
    /**
     * Last reported sizes; starting at -1 makes the first setter call always count as a change,
     * since a list size is never negative.
     */
    int mLastCustomCount = -1;
    int mLastDownloadCount = -1;
    int mLastDefaultCount = -1;
    /**
     * Bound to the looper of the thread that builds the adapter, so the delayed statistics
     * runnables run on that thread.
     */
    private Handler mHandler = new Handler();

    public SkinLocalAdapter(Context context, View.OnClickListener listener) {
        super();
        this.mContext = context;
        // Only the custom list is created here and later refilled in place; the downloaded and
        // default lists stay null until their setters run, which the size and line-count code
        // treats as empty.
        this.mCustoms = new ArrayList<Skin>();
        this.mListener = listener;
    }

    public void setCustomData(List<Skin> data) {
        // A null argument keeps the previous contents, but the adapter is still refreshed and the
        // size check still runs.
        if (data != null && mCustoms != null) {
            mCustoms.clear();
            mCustoms.addAll(data);
        }
        this.notifyDataSetChanged();

        int count = 0;
        if (mCustoms != null) {
            count = mCustoms.size();
        }

        // Reports only on a size change; the flag allows one pending runnable at a time, and that
        // runnable reads mLastCustomCount when it fires, so sizes 3 then 5 within 500 ms send a
        // single event carrying 5.
        if (count != mLastCustomCount) {
            mLastCustomCount = count;
            if (mHandler != null && !mIsReportCustomCount) {
                mIsReportCustomCount = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticUtil.onEvent(200097, mLastCustomCount);
                        mIsReportCustomCount = false;
                    }
                }, 500);
            }
        }
    }

    public void setDownloadedData(List<Skin> data) {
        // Unlike setCustomData, keeps the caller's list object itself rather than copying it, so
        // later changes to that list show up on the next refresh.
        this.mDownloaded = data;
        this.notifyDataSetChanged();

        int count = 0;
        if (mDownloaded != null) {
            count = mDownloaded.size();
        }

        // Same coalescing as the custom count: one delayed event with whichever downloaded size is
        // current when the 500 ms delay ends.
        if (count != mLastDownloadCount) {
            mLastDownloadCount = count;
            if (mHandler != null && !mIsReportDownloadCount) {
                mIsReportDownloadCount = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticUtil.onEvent(200098, mLastDownloadCount);
                        mIsReportDownloadCount = false;
                    }
                }, 500);
            }
        }
    }

    public void setDefaultData(List<Skin> data) {
        // Stored by reference, like the downloaded list.
        this.mDefaults = data;
        this.notifyDataSetChanged();

        int count = 0;
        if (mDefaults != null) {
            count = mDefaults.size();
        }

        // Default-count reporting follows the same one-pending-runnable pattern with its own flag.
        if (count != mLastDefaultCount) {
            mLastDefaultCount = count;
            if (mHandler != null && !mIsReportDefaultCount) {
                mIsReportDefaultCount = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticUtil.onEvent(200116, mLastDefaultCount);
                        mIsReportDefaultCount = false;
                    }
                }, 500);
            }
        }
    }

    /**
     * Only stores the value; cells pick it up when rows are bound again, and notifyDataSetChanged
     * may force it back to GONE.
     */
    public void setCustomDeleteVisibility(int v) {
        this.mCustomDeleteVisibility = v;
    }

    public void setDownloadDeleteVisibility(int v) {
        this.mDownloadDeleteVisibility = v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Row counts must be current before super notifies observers, because the list then calls
        // getCount, which builds its rows from them.
        computeLineCount();
        // when no custom skin to delete, de-activate custom delete.
        mIsShowCustomDelete = false;
        // Custom delete mode stays possible only while at least one custom skin is not applied;
        // with an empty list or every skin applied the visibility is forced to GONE.
        if (mCustoms != null) {
            for (int i = 0; i < mCustoms.size(); i++) {
                Skin skin = mCustoms.get(i);
                if (!skin.isApplied(mContext)) {
                    mIsShowCustomDelete = true;
                    break;
                }
            }
        }
        if (!mIsShowCustomDelete) {
            setCustomDeleteVisibility(View.GONE);
        }
        // when no local skin to delete, de-activate local delete.
        mIsShowDownloadDelete = false;
        if (mDownloaded != null) {
            for (int i = 0; i < mDownloaded.size(); i++) {
                Skin skin = mDownloaded.get(i);
                // DefaultSkin entries never get a delete button, so a download list holding only
                // applied or DefaultSkin entries also turns delete mode off.
                if (!skin.isApplied(mContext)
                        && !(skin instanceof DefaultSkin)
                        ) {
                    mIsShowDownloadDelete = true;
                    break;
                }
            }
        }
        // This step only ever hides; turning delete mode on is left to
        // setDownloadDeleteVisibility.
        if (!mIsShowDownloadDelete) {
            setDownloadDeleteVisibility(View.GONE);
        }
        super.notifyDataSetChanged();
    }

    private void computeLineCount() {
        int count = 0;
        if (mCustoms != null) {
            count = mCustoms.size();
        }
        // Adding COL_COUNT, then subtracting one before dividing, gives ceil(size / 2) in integer
        // math: size 0 gives 1/2 = 0, 3 gives 4/2 = 2, 4 gives 5/2 = 2.
        count += COL_COUNT;
        mCustomLineCount = (count - 1) / COL_COUNT;

        count = 0;
        if (mDownloaded != null) {
            count = mDownloaded.size();
        }
        count += COL_COUNT;
        mDownloadedLineCount = (count - 1) / COL_COUNT;
        count = 0;
        if (mDefaults != null) {
            count = mDefaults.size();
        }
        count += COL_COUNT;
        mDefaultLineCount = (count - 1) / COL_COUNT;
    }

    @Override
    public int getCount() {
        // Rebuilt on every call so the row types always match the current line counts computed by
        // notifyDataSetChanged.
        mItemViewTypeList.clear();
        // Each non-empty section adds a header and then its rows, in custom, downloaded, default
        // order; for 3 customs, no downloads and 4 defaults the types are 0,3,3,2,5,5 and the
        // count is 6.
        if (mCustomLineCount > 0) {
            mItemViewTypeList.add(ITEM_TYPE_CATEGORY_CUSTOM);
            for (int i = 0; i < mCustomLineCount; i++)
                mItemViewTypeList.add(ITEM_TYPE_SKINS_CUSTOM);
        }
        if (mDownloadedLineCount > 0) {
            mItemViewTypeList.add(ITEM_TYPE_CATEGORY_DOWNLOAD);
            for (int i = 0; i < mDownloadedLineCount; i++)
                mItemViewTypeList.add(ITEM_TYPE_SKINS_DOWNLOAD);
        }
        if (mDefaultLineCount > 0) {
            mItemViewTypeList.add(ITEM_TYPE_CATEGORY_DEFAULT);
            for (int i = 0; i < mDefaultLineCount; i++)
                mItemViewTypeList.add(ITEM_TYPE_SKINS_DEFAULT);
        }
        return mItemViewTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // A row holds a header or two skins, so no single item matches a position; each bound skin
        // sits in its cell's tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        // The row type picks both the layout kind and which section's list the position maps into.
        switch (getItemViewType(position)) {
        case ITEM_TYPE_CATEGORY_CUSTOM:
            ret = getCustomCategoryView(convertView);
            break;

        case ITEM_TYPE_CATEGORY_DOWNLOAD:
            ret = getLocalCategoryView(convertView);
            break;

        case ITEM_TYPE_CATEGORY_DEFAULT:
            ret = getDefaultCategoryView(convertView);
            break;

        case ITEM_TYPE_SKINS_CUSTOM:
            ret = getCustomSkinView(position, convertView);
            break;

        case ITEM_TYPE_SKINS_DOWNLOAD:
            ret = getLocalSkinView(position, convertView);
            break;

        case ITEM_TYPE_SKINS_DEFAULT:
            ret = getDefaultSkinView(position, convertView);
            break;

        default:
            break;
        }
        return ret;
    }

    /**
     * Custom rows come first, right after the header at position 0, so position p covers indexes
     * (p - 1) * 2 and (p - 1) * 2 + 1; position 2 maps to indexes 2 and 3.
     */
    private View getCustomSkinView(int position, View view) {
        SkinsViewHolder holder = null;
        // A new row is inflated once and its holder cached in the view's tag; a recycled row
        // reuses that holder.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_skin_local_skins, null);
            holder = new SkinsViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (SkinsViewHolder) view.getTag();
        }
        for (int col = 0; col < COL_COUNT; col++) {
            int index = (position - 1) * COL_COUNT + col;
            // When the size is odd, the second cell of the last row falls past the list end and is
            // bound with null, which hides it.
            if (index >= 0 && index < mCustoms.size()) {
                setSkinView(holder.skins[col], mCustoms.get(index));
            }
            else {
                setSkinView(holder.skins[col], null);
            }
        }
        return view;
    }

    private View getLocalSkinView(int position, View view) {
        SkinsViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_skin_local_skins, null);
            holder = new SkinsViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (SkinsViewHolder) view.getTag();
        }
        for (int col = 0; col < COL_COUNT; col++) {
            // Offset of the first download row: its own header plus, when customs are shown, the
            // custom header and rows; with 3 customs (2 lines) it is 1 + 3 = 4, so position 4 maps
            // to indexes 0 and 1.
            int lineCount = 1;
            if (mCustomLineCount > 0) {
                lineCount += mCustomLineCount + 1;
            }
            int index = (position - lineCount) * COL_COUNT + col;
            if (index >= 0 && index < mDownloaded.size()) {
                setDownloadThemeView(holder.skins[col], mDownloaded.get(index));
            }
            else {
                setDownloadThemeView(holder.skins[col], null);
            }
        }
        return view;
    }

    /**
     * Binds one cell for the downloaded or default list; the cell's children are read by position:
     * container, then delete button, and inside the container the preview, applied marker and
     * press overlay.
     */
    private void setDownloadThemeView(FrameLayout layout, final Skin skin) {
        RelativeLayout container = (RelativeLayout) layout.getChildAt(0);
        final ImageView delete = (ImageView) layout.getChildAt(1);
        final ImageView background;
        // INVISIBLE rather than GONE keeps the empty cell's space in the row.
        if (skin == null || container == null || delete == null) {
            layout.setVisibility(View.INVISIBLE);
        }
        else {
            container.setBackgroundResource(R.drawable.mybox_add_selector);
            SimpleDraweeView image = (SimpleDraweeView) container.getChildAt(0);
            if (image != null) {
                skin.showPreviewInMybox(image);
            }
            ImageView icon = (ImageView) container.getChildAt(1);
            if (icon != null) {
                // Applied skins show the marker and never a delete button; DefaultSkin entries
                // show neither; others follow the current download delete mode.
                if (skin.isApplied(mContext)) {
                    icon.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                }
                else if (skin instanceof DefaultSkin) {
                    icon.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                }
                else {
                    icon.setVisibility(View.GONE);
                    delete.setVisibility(mDownloadDeleteVisibility);
                }
            }
            // Listeners are set on every bind because cells are recycled and would otherwise keep
            // acting on the skin from an earlier bind.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time; a skin that cannot be deleted gets the shared
                    // failure toast instead.
                    if (skin.canDelete()) {
                        StatisticUtil.onEvent(200100, skin.themeId);
                        skin.delete(mContext);
                    }
                    else {
                        if (mToast == null) {
                            mToast = Toast.makeText(mContext,
                                    R.string.mybox_skin_delete_failed, Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                    }
                }
            });

            background = (ImageView) container.getChildAt(2);
            // Applied and default skins get no press highlight or long-press delete; clearing the
            // listeners removes ones left by a skin bound earlier to this recycled cell.
            if (skin.isApplied(layout.getContext()) || skin instanceof DefaultSkin
            ) {
                background.setVisibility(View.GONE);
                layout.setOnTouchListener(null);
                layout.setOnLongClickListener(null);
            }
            else {
                background.setVisibility(View.VISIBLE);
                background.setBackgroundColor(mContext.getResources().getColor(R.color.item_sticker_background));
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Swaps the overlay color on press and restores it on release or cancel;
                        // returning false leaves the event to the normal click and long-click
                        // handling.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            background.setBackgroundColor(
                                    mContext.getResources().getColor(R.color.item_sticker_background_pressed));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            background.setBackgroundColor(
                                    mContext.getResources().getColor(R.color.item_sticker_background));
                            break;
                        }
                        return false;
                    }
                });
                layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (skin.canDelete()) {
                            StatisticUtil.onEvent(200100, skin.themeId);
                            // Only DownloadedSkin entries ask for confirmation here; other
                            // deletable skins are removed at once.
                            if (skin instanceof DownloadedSkin) {
                                SimejiDialogBuilder builder = new SimejiDialogBuilder(mContext);
                                builder.setTitle(R.string.mybox_skin_delete_title);
                                builder.setMessage(R.string.mybox_skin_delete_text);
                                builder.setMessageFontSize(15);
                                builder.setOnPositiveListener(mDeleteListener);
                                builder.setOnNegativeListener(mDeleteListener);
                                // The skin waits in mDeleteSkin for mDeleteListener, which handles
                                // both dialog buttons; one confirmation is tracked at a time, and
                                // a new long press replaces it.
                                mDeleteSkin = skin;
                                mDeleteDialog = builder.build();
                                mDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            mDeleteDialog.dismiss();
                                        }
                                        return false;
                                    }
                                });
                                // Any dismissal clears the pending dialog and skin, so that state
                                // does not outlive the dialog.
                                mDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mDeleteDialog = null;
                                        mDeleteSkin = null;
                                    }
                                });
                                mDeleteDialog.show();
                            }
                            else {
                                skin.delete(mContext);
                            }
                        }
                        else {
                            if (mToast == null) {
                                mToast = Toast.makeText(mContext,
                                        R.string.mybox_skin_delete_failed, Toast.LENGTH_SHORT);
                            }
                            mToast.show();
                        }
                        // Returning true consumes the long press, so the row click listener does
                        // not also fire.
                        return true;
                    }
                });
            }
            // The tag carries the bound skin to the click listener attached in SkinsViewHolder.
            layout.setTag(skin);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One toast, created lazily and shown again on each failed delete, shared by all cells.
     */
    Toast mToast;

    private View getDefaultSkinView(int position, View view) {
        SkinsViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_skin_local_skins, null);
            holder = new SkinsViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (SkinsViewHolder) view.getTag();
        }
        for (int col = 0; col < COL_COUNT; col++) {
            // Default rows follow every shown custom and downloaded section, each adding its
            // header and rows, plus the default header itself; with 2 custom lines and 1 download
            // line the first default row is position 1 + 3 + 2 = 6.
            int lineCount = 1;
            if (mCustomLineCount > 0) {
                lineCount += mCustomLineCount + 1;
            }
            if (mDownloadedLineCount > 0) {
                lineCount += mDownloadedLineCount + 1;
            }
            int index = (position - lineCount) * COL_COUNT + col;
            if (index >= 0 && index < mDefaults.size()) {
                // Default cells reuse the download binding, whose DefaultSkin checks hide the
                // delete button, highlight and long press for them.
                setDownloadThemeView(holder.skins[col], mDefaults.get(index));
            }
            else {
                setDownloadThemeView(holder.skins[col], null);
            }
        }
        return view;
    }

    // 记录我的皮肤个数
    boolean mIsReportCustomCount = false;
    // 记录下载皮肤个数
    boolean mIsReportDownloadCount = false;
    // 记录默认皮肤个数
    boolean mIsReportDefaultCount = false;

    /**
     * Binds a custom skin cell with the same child order as setDownloadThemeView, but stretches
     * the preview to fill and shows the delete button only for skins whose canDelete is true.
     */
    private void setSkinView(FrameLayout layout, final Skin skin) {
        RelativeLayout container = (RelativeLayout) layout.getChildAt(0);
        final ImageView delete = (ImageView) layout.getChildAt(1);
        final ImageView background;
        if (skin == null || container == null || delete == null) {
            layout.setVisibility(View.INVISIBLE);
        }
        else {
            container.setBackgroundResource(R.drawable.mybox_add_selector);
            SimpleDraweeView image = (SimpleDraweeView) container.getChildAt(0);
            if (image != null) {
                skin.showPreviewInMybox(image);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            ImageView icon = (ImageView) container.getChildAt(1);
            if (icon != null) {
                if (skin.isApplied(layout.getContext())) {
                    icon.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                }
                else {
                    icon.setVisibility(View.GONE);
                    if (skin.canDelete()) {
                        delete.setVisibility(mCustomDeleteVisibility);
                    }
                    else {
                        delete.setVisibility(View.GONE);
                    }
                }
            }
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (skin.canDelete()) {
                        // Logged with the skin's theme id before deleting, as the download path
                        // does under its own event id.
                        StatisticUtil.onEvent(200099, skin.themeId);
                        skin.delete(mContext);
                    }
                    else {
                        if (mToast == null) {
                            mToast = Toast.makeText(mContext,
                                    R.string.mybox_skin_delete_failed, Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                    }
                }
            });
            background = (ImageView) container.getChildAt(2);
            if (skin.isApplied(layout.getContext()) || skin instanceof DefaultSkin
            ) {
                background.setVisibility(View.GONE);
                layout.setOnTouchListener(null);
                layout.setOnLongClickListener(null);
            }
            else {
                background.setVisibility(View.VISIBLE);
                background.setBackgroundColor(mContext.getResources().getColor(R.color.item_sticker_background));
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            background.setBackgroundColor(
                                    mContext.getResources().getColor(R.color.item_sticker_background_pressed));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            background.setBackgroundColor(
                                    mContext.getResources().getColor(R.color.item_sticker_background));
                            break;
                        }
                        return false;
                    }
                });
                layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (skin.canDelete()) {
                            // Custom skins always go through the confirmation dialog, unlike the
                            // download path, which confirms only DownloadedSkin.
                            StatisticUtil.onEvent(200099, skin.themeId);
                            SimejiDialogBuilder builder = new SimejiDialogBuilder(mContext);
                            builder.setTitle(R.string.mybox_skin_delete_title);
                            builder.setMessage(R.string.mybox_skin_delete_text);
                            builder.setMessageFontSize(15);
                            builder.setOnPositiveListener(mDeleteListener);
                            builder.setOnNegativeListener(mDeleteListener);
                            mDeleteSkin = skin;
                            mDeleteDialog = builder.build();
                            mDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        mDeleteDialog.dismiss();
                                    }
                                    return false;
                                }
                            });
                            mDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mDeleteDialog = null;
                                    mDeleteSkin = null;
                                }
                            });
                            mDeleteDialog.show();
                        }
                        else {
                            if (mToast == null) {
                                mToast = Toast.makeText(mContext,
                                        R.string.mybox_skin_delete_failed, Toast.LENGTH_SHORT);
                            }
                            mToast.show();
                        }
                        return true;
                    }
                });
            }
            layout.setTag(skin);
            layout.setVisibility(View.VISIBLE);
        }
    }

    Skin mDeleteSkin;
    Dialog mDeleteDialog;
    /**
     * Shared by the positive and negative buttons: both close the dialog, and the pending skin is
     * deleted only when the pressed view's id is dialog_ok.
     */
    View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteDialog != null) {
                mDeleteDialog.dismiss();
                mDeleteDialog = null;
            }
            if (v.getId() == R.id.dialog_ok) {
                if (mDeleteSkin != null) {
                    mDeleteSkin.delete(mContext);
                }
            }
            // Cleared after either button so the skin is not kept once the choice is made.
            mDeleteSkin = null;
        }
    };

    /**
     * The three header rows share one layout and differ only in their title string.
     */
    private View getCustomCategoryView(View view) {
        CategoryViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_skin_local_category, null);
            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (CategoryViewHolder) view.getTag();
        }
        holder.title.setText(R.string.mybox_skin_category_title_Custom);
        return view;
    }

    private View getLocalCategoryView(View view) {
        CategoryViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_skin_local_category, null);
            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (CategoryViewHolder) view.getTag();
        }
        holder.title.setText(R.string.mybox_skin_category_title_Downloads);
        return view;
    }

    private View getDefaultCategoryView(View view) {
        CategoryViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_skin_local_category, null);
            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (CategoryViewHolder) view.getTag();
        }
        holder.title.setText(R.string.mybox_skin_category_title_themes);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every row type constant, 0 to 5, because each type returned by
        // getItemViewType selects one of the list's per-type pools of recycled views.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the type list when a row is requested before getCount has filled it.
        if (mItemViewTypeList.size() == 0) {
            getCount();
        }
        return mItemViewTypeList.get(position);
    }

    public class CategoryViewHolder {
        TextView title;
        private ImageView delete;
        private RelativeLayout done;

        public CategoryViewHolder(View view) {
            title = view.findViewById(R.id.item_skin_local_category_title);
            delete = view.findViewById(R.id.skin_delete);
            done = view.findViewById(R.id.skin_done);
        }
    }

    public class SkinsViewHolder {
        ConstrainLayout[] skins;

        /**
         * Both cells get the listener passed to the adapter's constructor; the clicked cell's tag
         * holds its bound skin.
         */
        public SkinsViewHolder(View view) {
            skins = new ConstrainLayout[COL_COUNT];
            skins[0] = view.findViewById(R.id.item_skin_0);
            skins[0].setOnClickListener(mListener);
            skins[1] = view.findViewById(R.id.item_skin_1);
            skins[1].setOnClickListener(mListener);
        }
    }

    /**
     * Delete mode counts as on only for VISIBLE; INVISIBLE passed to the setter reads as off.
     */
    public boolean isCustomDeleteSkin() {
        return mCustomDeleteVisibility == View.VISIBLE;
    }

    public boolean isDownloadDeleteSkin() {
        return mDownloadDeleteVisibility == View.VISIBLE;
    }

    /**
     * Leaves delete mode in both sections and refreshes the rows, returning true so the caller
     * treats the back press as handled; with neither mode on it returns false and changes nothing.
     */
    public boolean onBackPressed() {
        if (isCustomDeleteSkin() || isDownloadDeleteSkin()) {
            mCustomDeleteVisibility = View.GONE;
            mDownloadDeleteVisibility = View.GONE;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

}
