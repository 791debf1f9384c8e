/*
 * Contract for one page of a convenient panel's pager: it builds its view from a context and key
 * listener, keeps a user-visible flag, takes scrollbar settings and supplies a tab title.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;

/**
 * One page of a convenient panel's pager.
 */
public interface IConvenientPage {

    View getPageView(Context context, KeyboardActionListener listener);

    void setUserVisible(boolean userVisible);

    boolean isUserVisible();

    void notifyScrollBarStateChange(boolean enable);

    void setAwakenScrollbars(boolean awakenScrollbars);

    String getPageTitle();
}
