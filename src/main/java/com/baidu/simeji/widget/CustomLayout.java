/*
 * A FrameLayout that only passes context and attributes on, adding no behaviour of its own.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomLayout extends FrameLayout {

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
