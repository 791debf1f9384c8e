/*
 * Builds a six-column grid page holding twenty bundled spoof emoji images. The list of image paths
 * is built once and held through a static weak reference, so pages reuse it until it is collected,
 * then rebuild it. Each grid cell carries its ImageCategoryItem as a view tag. Tapping a cell
 * hands that item to ImageUtil.shareImageItem together with this page's SpoofShareListener and
 * keyboard listener, and the listener reports how the share went.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.KeyConstant;
import com.baidu.simeji.common.util.RecyclerViewCompat;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.util.IShareCompelete;
import com.baidu.simeji.common.util.ImageUtil;
import com.fly.duemojikeyboard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpoofStickerPage extends ConvenientPageImpl {

    private static final String ROOT_DIR = "asset:///spoof/";
    private static final int SPOOF_NUM = 20;

    /**
     * Weakly held so the list can be collected when no adapter keeps it, after which
     * getSpoofEmojis builds a new one.
     */
    private static WeakReference<List<String>> sSpoofStickerRef = null;

    public SpoofStickerPage(KeyboardActionListener mListener) {
        this.mListener = mListener;
        mShareListener = new SpoofShareListener(this);
    }

    KeyboardActionListener mListener;
    IShareCompelete mShareListener;


    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views without the tagged item are ignored, so nothing is shared for them.
            ImageCategoryItem item = (ImageCategoryItem) view.getTag(KeyConstant.KEY_VIEW_TAG);
            if (item != null) {
                ImageUtil.shareImageItem(item, mShareListener, mListener);
            }
        }
    };

    @Override
    public View createPageView(Context context) {
        View rView = View.inflate(context, R.layout.layout_recycler, null);
        // 2dp of side padding, converted to pixels for this display.
        int padding = DensityUtil.dp2px(context, 2);
        rView.setPadding(padding, 0, padding, 0);
        RecyclerView recyclerView = rView.findViewById(R.id.recycler);
        GridLayoutManager layoutManger = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(layoutManger);
        RecyclerViewCompat.setPaddingSpaceBiasBottom(recyclerView, 0f, 15f);
        SpoofStickerAdapter spoofStickerAdapter = new SpoofStickerAdapter(context);
        List<String> emojis = getSpoofEmojis();
        spoofStickerAdapter.setData(emojis);
        spoofStickerAdapter.setOnClickListener(mClickListener);
        recyclerView.setAdapter(spoofStickerAdapter);
        rView.setVerticalScrollBarEnabled(false);
        return rView;
    }

    /**
     * No-op; createPageView turns the vertical scroll bar off for this page.
     */
    @Override
    public void notifyScrollBarStateChange(boolean isOpen) {

    }

    @Override
    public void setAwakenScrollbars(boolean awaken) {

    }

    private List<String> getSpoofEmojis() {
        // Rebuilds when the list was never built or has been collected.
        if (sSpoofStickerRef == null || sSpoofStickerRef.get() == null) {
            List<String> spoofStickerList = new ArrayList<>();
            for (int i = 1; i <= SPOOF_NUM; i++) {
                spoofStickerList.add(ROOT_DIR + "emoji" + i + ".png");
            }
            sSpoofStickerRef = new WeakReference<>(spoofStickerList);
        }
        return sSpoofStickerRef.get();
    }
}
