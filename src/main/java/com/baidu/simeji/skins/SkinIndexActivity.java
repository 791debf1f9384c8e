package com.baidu.simeji.skins;

import android.os.Bundle;

import com.baidu.simeji.components.BaseActivity;
import com.fly.duemojikeyboard.R;

/**
 * The skins screen ("My Box"). The int extra "extra_entry" tells where it was opened from (4: the
 * "active" notification).
 */
public class SkinIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.skin_index_my_box);
    }
}
