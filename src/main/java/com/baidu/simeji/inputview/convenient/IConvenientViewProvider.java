/*
 * Declares what a convenient-panel source supplies: category items, a pager adapter built from a
 * context and keyboard listener, a starting position and a category click listener.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;

import com.android.inputmethod.keyboard.KeyboardActionListener;

public interface IConvenientViewProvider {

    public ImageCategoryItem[] getCategories(Context context);

    public ConvenientPagerAdapter getPagerAdapter(Context context, KeyboardActionListener listener);

    public int getInitialPosition();

    public ConvenientLayout.OnCategoryClickListener getCategoryClickListener();

}
