package com.baidu.simeji.common.util;

import com.fly.duemojikeyboard.R;

/**
 * Keys shared between views.
 */
public class KeyConstant {

    /**
     * View tag key under which a view keeps the item it shows.
     */
    public static final int KEY_VIEW_TAG = R.id.key_view_tag;
}
