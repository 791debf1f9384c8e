package com.baidu.simeji.inputview.candidate.items.subitems;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A mushroom menu entry that opens a panel (fonts, languages, emoji style): an icon in the theme's
 * text colour over its label.
 */
public class SubCandidateItem implements ISubCandidateItem {
    private final int mIconId;
    private final int mLabelId;

    public SubCandidateItem(int iconId, int labelId) {
        mIconId = iconId;
        mLabelId = labelId;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(mIconId);
    }

    @Override
    public CharSequence getLabel(Context context) {
        return context.getText(mLabelId);
    }

    @Override
    public boolean isFilterEnable() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return false;
    }
}
