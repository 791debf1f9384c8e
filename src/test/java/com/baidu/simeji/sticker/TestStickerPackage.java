package com.baidu.simeji.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.util.WidgetUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * The sticker package of the tests (src/test/sticker-package, built by tools/resources.sh): two
 * png stickers in "stickers".
 */
public final class TestStickerPackage {
    public static final String PACKAGE = "com.adamrocker.android.input.simeji.global.sticker.test";

    /**
     * Installs it as the system does (the package, then its broadcast) and waits till the app has
     * put it into its sticker order. Taps before this one are forgotten.
     */
    public static void install() throws Exception {
        ReflectionHelpers.setStaticField(WidgetUtils.class, "sLastClickTime", 0L);
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        String apk = new File("target/test-classes/sticker-test.apk").getAbsolutePath();
        shadowOf(pm).installPackage(pm.getPackageArchiveInfo(apk, PackageManager.GET_META_DATA));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        for (int i = 0; i < 500 && !SimejiMultiProcessPreference.getStringPreference(app,
                "key_sticker_mybox_sort_list", "").contains(PACKAGE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static byte[] asset(String name) throws Exception {
        return Files.readAllBytes(new File("src/test/sticker-package/assets/stickers/" + name).toPath());
    }
}
