package com.baidu.simeji.inputview.candidate.items.subitems;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A cell of the mushroom menu (SubCandidateItemView): its icon and label, whether the icon is
 * tinted with the theme's text colour (filter) or with its selected colour (checked).
 */
public interface ISubCandidateItem {
    Drawable getIcon(Context context);

    CharSequence getLabel(Context context);

    boolean isFilterEnable();

    boolean isChecked();
}
