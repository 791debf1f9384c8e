package com.baidu.simeji.inputview.convenient.emoji;

import java.util.Locale;

/**
 * Vote counts as shown on the ranking list: 999, 1.2K, 3.4M (cut, not rounded, to one decimal).
 */
public class MarkNumFormatter {

    public static String getFormattedMarkNum(int num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        if (num < 1000000) {
            return String.format(Locale.US, "%.1fK", (num / 100) / 10f);
        }
        return String.format(Locale.US, "%.1fM", (num / 100000) / 10f);
    }
}
