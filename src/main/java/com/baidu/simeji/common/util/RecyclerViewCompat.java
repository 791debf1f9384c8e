package com.baidu.simeji.common.util;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView helpers.
 */
public class RecyclerViewCompat {

    /**
     * Gives the list top and bottom space (dp) that its items scroll through, so the last row can
     * be scrolled clear of the bottom edge.
     */
    public static void setPaddingSpaceBiasBottom(RecyclerView recyclerView, float topDp, float bottomDp) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), DensityUtil.dp2px(recyclerView.getContext(), topDp),
                recyclerView.getPaddingRight(), DensityUtil.dp2px(recyclerView.getContext(), bottomDp));
        recyclerView.setClipToPadding(false);
    }
}
