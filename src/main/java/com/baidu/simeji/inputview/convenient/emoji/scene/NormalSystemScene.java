/*
 * Uses NormalScene's emoji data and filtering, but buildPicassoPath returns no image path.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;

public class NormalSystemScene extends NormalScene {

    public NormalSystemScene(Context context) {
        super(context);
    }

    @Override
    public String buildPicassoPath(String result) {
        return null;
    }

}
