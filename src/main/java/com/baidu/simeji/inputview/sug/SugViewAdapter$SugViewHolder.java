package com.baidu.simeji.inputview.sug;

import android.view.View;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

/**
 * Caches a row's click target and text view so they are looked up once per inflated row.
 */
public class SugViewAdapter$SugViewHolder {
    public TextView textView;
    public View sugItem;

    public SugViewAdapter$SugViewHolder(View view) {
        sugItem = view.findViewById(R.id.sug_item);
        textView = (TextView) view.findViewById(R.id.text);
    }
}
