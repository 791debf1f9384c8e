/*
 * A RecyclerView that can be inflated from layout XML, passing its context and attributes straight
 * on.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SimejiRecycleView extends RecyclerView {

    public SimejiRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
