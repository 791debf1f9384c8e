/*
 * Computes and caches the input view's pixel sizes and lets the user rescale its height, keeping
 * the portrait and landscape heights in step. On first use, the default and limit heights are
 * converted from dp and the current heights are read from multi-process preferences. Width,
 * candidate strip height and keyboard height are then recomputed lazily, only after
 * notifySizeChanged or init has raised a flag. The setters clamp, persist both heights and raise
 * the size-changed flag, so the next getter call recomputes. All state is static and shared by
 * every caller.
 */
package com.baidu.simeji.inputview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

public class InputViewSizeUtil {
    private static final int[] DEFAULT_PORT_KEYBOARD_WIDTH = {480, 540, 720, 1080};
    private static final int[] DEFAULT_PORT_KEYBOARD_HEIGHT = {337, 339, 452, 684};
    /**
     * Portrait heights in pixels: the default, lower and upper bounds from dp, and the current
     * value, which starts from preferences. The landscape fields below mirror these.
     */
    private static int mInputHeightPortraitDefault;
    private static int mInputHeightPortraitMin;
    private static int mInputHeightPortraitMax;
    private static int mInputHeightPortrait;
    private static int mInputHeightLandscapeDefault;
    private static int mInputHeightLandscapeMin;
    private static int mInputHeightLandscapeMax;
    private static int mInputHeightLandscape;
    /**
     * Both flags start raised, so the first getter call does a full computation.
     */
    private static boolean SIZE_CHANGE_FLAG = true;
    private static boolean INIT_FLAG = true;
    private static int INPUT_WIDTH = 0;
    private static int INPUT_HEIGHT = 0;
    private static int CANDIDATE_HEIGHT = 0;
    private static int KEYBOARD_HEIGHT = 0;
    /**
     * Only marks the cached sizes stale; the actual recomputation waits for the next getter call.
     */
    public static void notifySizeChanged() {
        SIZE_CHANGE_FLAG = true;
    }

    public static void init() {
        // Also makes the next getter read the dp limits and stored preference heights again.
        INIT_FLAG = true;
        notifySizeChanged();
    }

    private static void computeInputViewSize(Context context) {
        // Each flag is checked outside and then inside the class lock, so the work runs once per
        // raise even when several threads call getters together.
        if (INIT_FLAG) {
            synchronized (InputViewSizeUtil.class) {
                if (INIT_FLAG) {
                    INIT_FLAG = false;
                    mInputHeightPortraitDefault = DensityUtil.dp2pxEx(context, 264);
                    mInputHeightPortraitMax = DensityUtil.dp2pxEx(context, 300);
                    mInputHeightPortraitMin = DensityUtil.dp2pxEx(context, 214);
                    mInputHeightLandscapeDefault = DensityUtil.dp2pxEx(context, 230);
                    mInputHeightLandscapeMax = DensityUtil.dp2pxEx(context, 256);
                    mInputHeightLandscapeMin = DensityUtil.dp2pxEx(context, 192);
                    mInputHeightPortrait = SimejiMultiProcessPreference.getIntPreference(context, "key_keyboard_input_height_portrait",
                            mInputHeightPortraitDefault);
                    mInputHeightLandscape = SimejiMultiProcessPreference.getIntPreference(context, "key_keyboard_input_height_landscape",
                            mInputHeightLandscapeDefault);
                }
            }

        }
        if (SIZE_CHANGE_FLAG) {
            synchronized (InputViewSizeUtil.class) {
                if (SIZE_CHANGE_FLAG) {
                    SIZE_CHANGE_FLAG = false;
                    Resources resources = context.getResources();
                    // Width comes from the current display metrics, so after a rotation plus
                    // notifySizeChanged it reflects the new orientation.
                    INPUT_WIDTH = resources.getDisplayMetrics().widthPixels;
                    // Both orientations use the same 40 dp candidate strip, and the keyboard gets
                    // the rest of the chosen height. Example: with a portrait height of 792 px and
                    // a 120 px strip, KEYBOARD_HEIGHT is 672 and INPUT_HEIGHT adds back to 792.
                    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        CANDIDATE_HEIGHT = DensityUtil.dp2pxEx(context, 40);
                        KEYBOARD_HEIGHT = mInputHeightPortrait - CANDIDATE_HEIGHT;
                    } else {
                        CANDIDATE_HEIGHT = DensityUtil.dp2pxEx(context, 40);
                        KEYBOARD_HEIGHT = mInputHeightLandscape - CANDIDATE_HEIGHT;
                    }
                    INPUT_HEIGHT = KEYBOARD_HEIGHT + CANDIDATE_HEIGHT;
                }
            }
        }
    }

    /**
     * size is a pixel height for the current orientation. The bounds and current heights used here
     * are set by computeInputViewSize, so a getter must have run first.
     */
    public static void setInputViewSize(Context context, int size) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (size > mInputHeightPortraitMax) {
                size = mInputHeightPortraitMax;
            } else if (size < mInputHeightPortraitMin) {
                size = mInputHeightPortraitMin;
            }
            // The other orientation is scaled by the same ratio and then clamped to its own
            // bounds. Example: portrait going from 600 to 660 gives a ratio of 1.1, so a landscape
            // height of 500 becomes 550 before clamping.
            float ratio = (float) size / (float) mInputHeightPortrait;
            mInputHeightPortrait = size;
            int otherSize = (int) (ratio * (float) mInputHeightLandscape);
            if (otherSize > mInputHeightLandscapeMax) {
                otherSize = mInputHeightLandscapeMax;
            } else if (otherSize < mInputHeightLandscapeMin) {
                otherSize = mInputHeightLandscapeMin;
            }
            mInputHeightLandscape = otherSize;
        } else {
            if (size > mInputHeightLandscapeMax) {
                size = mInputHeightLandscapeMax;
            } else if (size < mInputHeightLandscapeMin) {
                size = mInputHeightLandscapeMin;
            }
            float ratio = (float) size / (float) mInputHeightLandscape;
            mInputHeightLandscape = size;
            int otherSize = (int) (ratio * (float) mInputHeightPortrait);
            if (otherSize > mInputHeightPortraitMax) {
                otherSize = mInputHeightPortraitMax;
            } else if (otherSize < mInputHeightPortraitMin) {
                otherSize = mInputHeightPortraitMin;
            }
            mInputHeightPortrait = otherSize;
        }
        // Both heights are persisted and the cache is flagged stale, so getters return the new
        // sizes on their next call.
        SimejiMultiProcessPreference.saveIntPreference(context, "key_keyboard_input_height_portrait", mInputHeightPortrait);
        SimejiMultiProcessPreference.saveIntPreference(context, "key_keyboard_input_height_landscape", mInputHeightLandscape);
        InputViewSizeUtil.notifySizeChanged();
    }

    /**
     * The defaults are filled by the first computation, so before it both heights would be set to
     * zero.
     */
    public static void setInputViewSizeDefault() {
        mInputHeightPortrait = mInputHeightPortraitDefault;
        mInputHeightLandscape = mInputHeightLandscapeDefault;
        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_keyboard_input_height_portrait", mInputHeightPortrait);
        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_keyboard_input_height_landscape", mInputHeightLandscape);
        InputViewSizeUtil.notifySizeChanged();
    }

    /**
     * Compares only against the default of the current orientation.
     */
    public static boolean isDefaultHeight(int size) {
        return App.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? size == mInputHeightPortraitDefault : size == mInputHeightLandscapeDefault;
    }

    public static int getInputViewWidth(Context context) {
        computeInputViewSize(context);
        return INPUT_WIDTH;
    }

    public static int getInputViewHeight(Context context) {
        computeInputViewSize(context);
        return INPUT_HEIGHT;
    }

    public static int getKeyboardHeight(Context context) {
        computeInputViewSize(context);
        return KEYBOARD_HEIGHT;
    }

    public static int getCandidateHeight(Context context) {
        computeInputViewSize(context);
        return CANDIDATE_HEIGHT;
    }

    /**
     * Example: a landscape screen whose shorter side is 600 px gives index 2, so the suffix is
     * "_land_720".
     */
    public static String getSuffixOfBackground(Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "_land_" : "_port_")
                + DEFAULT_PORT_KEYBOARD_WIDTH[getIndex(context)];
    }

    public static String getSuffixOfFileBackground(Context context) {
        // Uses the same orientation test as above, without the width bucket.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "_land" : "_port";
    }

    public static int getIndex(Context context) {
        Resources resources = context.getResources();
        int min = Math.min(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
        // Starts at the last bucket, so a shorter side of 1080 px or more maps to index 3. A side
        // of exactly 720 px also gives 3, because the comparison is strict.
        int index = DEFAULT_PORT_KEYBOARD_HEIGHT.length - 1;
        // first width bucket larger than the short screen side
        for (int i = 0; i < DEFAULT_PORT_KEYBOARD_WIDTH.length; i++) {
            if (min < DEFAULT_PORT_KEYBOARD_WIDTH[i]) {
                index = i;
                break;
            }
        }
        return index;
    }
}
