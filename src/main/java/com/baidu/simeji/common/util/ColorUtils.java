package com.baidu.simeji.common.util;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * The colour as "#aarrggbb".
     */
    public static String toString(int color) {
        return String.format("#%08x", color);
    }

    /**
     * The colour fraction of the way from one colour to the other, each ARGB channel mixed
     * linearly (0 gives from, 1 gives to).
     */
    public static int getInterceptColor(int from, int to, float fraction) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            color |= ((int) (a + (b - a) * fraction + 0.5f) & 0xff) << shift;
        }
        return color;
    }
}
