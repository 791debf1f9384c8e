package com.baidu.simeji.common.redpoint;

import android.content.Context;

/**
 * Something that shows a red point until it is clicked.
 */
public interface IRedPoint {

    boolean isRedPointAvailable(Context context);

    String getKey();

    void onRedPointClicked(Context context);
}
