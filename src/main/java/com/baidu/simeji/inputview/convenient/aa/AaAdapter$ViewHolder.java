package com.baidu.simeji.inputview.convenient.aa;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

public class AaAdapter$ViewHolder {
    final AaAdapter adapter;
    final int[] ids;
    final int[] containerIds;
    TextView[] items;
    FrameLayout[] containers;

    public AaAdapter$ViewHolder(AaAdapter adapter, View view) {
        this.adapter = adapter;
        // The layout has three slots; mAaItemNumber above 3 makes the loop below index past these
        // arrays.
        ids = new int[]{R.id.layout_aa_item_0, R.id.layout_aa_item_1, R.id.layout_aa_item_2};
        containerIds = new int[]{R.id.layout_aa_item_container_0, R.id.layout_aa_item_container_1, R.id.layout_aa_item_container_2};

        items = new TextView[adapter.mAaItemNumber];
        containers = new FrameLayout[adapter.mAaItemNumber];
        for (int i = 0; i < adapter.mAaItemNumber; i++) {
            items[i] = (TextView) view.findViewById(ids[i]);
            containers[i] = (FrameLayout) view.findViewById(containerIds[i]);
            containers[i].setOnClickListener(adapter.mListener);
        }
    }

    public void setBottomMargins(int bottomMargins) {
        for (int i = 0; i < adapter.mAaItemNumber; i++) {
            // The cast requires each container to sit in a LinearLayout; setLayoutParams is called
            // so the new margin takes effect.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containers[i].getLayoutParams();
            params.bottomMargin = bottomMargins;
            containers[i].setLayoutParams(params);
        }
    }
}
