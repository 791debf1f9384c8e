package com.baidu.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell of the skin lists: the skin's container and its delete mark.
 */
public class ConstrainLayout extends FrameLayout {

    public ConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
