package com.baidu.simeji.common.util;

import android.net.Uri;

import com.baidu.simeji.App;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Fresco's disk cache place and image loading.
 */
public class FrescoUtils {

    public static File buildMainCachePath() {
        return new File(ExternalStrageUtil.getExternalCacheDir(App.instance), "fresco");
    }

    public static void showImage(SimpleDraweeView view, Uri uri) {
        showImage(view, uri, false);
    }

    /**
     * autoPlay starts an animated image (gif, animated webp) as soon as it is shown.
     */
    public static void showImage(SimpleDraweeView view, Uri uri, boolean autoPlay) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
