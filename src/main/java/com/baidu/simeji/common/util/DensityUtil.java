package com.baidu.simeji.common.util;

import android.content.Context;

/**
 * Converts dp to pixels of the current display.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2pxEx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
