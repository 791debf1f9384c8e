package com.baidu.simeji.ad.scene;

import android.content.Context;

/**
 * A place in the keyboard where ads are loaded.
 */
public abstract class AbsAdScene {

    protected Context mContext;

    public AbsAdScene(Context context) {
        mContext = context;
    }

    public abstract void releaseAll();

    public abstract void loadAd();
}
