package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the GIF search.
 */
public class GifSearchEditText extends EditText {

    public GifSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
