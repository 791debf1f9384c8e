/*
 * A state list with a single wildcard entry whose colour filter is reset from the colour list on
 * every state change. SRC_IN lets the colour replace the drawable's colours while keeping its
 * alpha.
 */
package com.baidu.simeji.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

/**
 * Shows the drawable tinted with the colour that the colour list gives for the current state
 * (untinted without a list).
 */
public class ColorFilterStateListDrawable extends StateListDrawable {

    private final ColorStateList mColorStateList;

    public ColorFilterStateListDrawable(Drawable drawable, ColorStateList colorStateList) {
        mColorStateList = colorStateList;
        // mutate keeps the filter set here from reaching other users of the drawable's shared
        // state.
        addState(StateSet.WILD_CARD, drawable.mutate());
        // Applies the colour for the starting state at once, before any state change arrives.
        onStateChange(getState());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        if (mColorStateList != null) {
            setColorFilter(mColorStateList.getColorForState(stateSet, mColorStateList.getDefaultColor()),
                    PorterDuff.Mode.SRC_IN);
            // Returning true reports a change, so the drawable is redrawn with the new colour.
            return true;
        }
        return changed;
    }
}
