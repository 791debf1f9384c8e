package com.baidu.simeji.inputview.convenient.gif;

import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.gif.data.GifEntry;
import com.baidu.simeji.util.IShareCompelete;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * How a chosen GIF reaches the app being typed in: as a GIF file, as a video to the apps that take
 * videos (as the dynamic emoji page sends them), or as its link to an app that takes no pictures.
 */
public class GifCommitUtils {
    private static final List<String> VIDEO_PACKAGES = Arrays.asList("kik.android", "com.whatsapp", "org.telegram.messenger");

    private static String getEditorPackage() {
        SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
        EditorInfo info = ime != null ? ime.getCurrentInputEditorInfo() : null;
        return info != null ? info.packageName : null;
    }

    /**
     * Commits the GIF's link as text when the app being typed in takes no shared pictures; true
     * when it did, so nothing needs downloading.
     */
    public static boolean sendLink(GifEntry entry) {
        String pkg = getEditorPackage();
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(pkg);
        if (!App.instance.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        InputViewSwitcher.getInstance().getSimejiIME().mInputMediator.mInputLogic.getConnection().commitText(entry.stardardUrl, 1);
        return true;
    }

    public static boolean isSendMp4(GifEntry entry) {
        return !TextUtils.isEmpty(entry.mp4Url) && VIDEO_PACKAGES.contains(getEditorPackage());
    }

    public static String getLocalSendFilePath(GifEntry entry) {
        return isSendMp4(entry) ? GifAnimationImageHelper.getVideoLocalPath(entry.mp4Url)
                : GifAnimationImageHelper.getLocalGifPath(entry.stardardUrl);
    }

    public static boolean isLocalSendFileExists(GifEntry entry) {
        return new File(getLocalSendFilePath(entry)).isFile();
    }

    public static void sendGif(String path, String link, KeyboardActionListener listener, IShareCompelete share) {
        if (listener != null) {
            listener.sendGif(path, link, path.endsWith(".mp4") ? "video/mp4" : "image/gif", share);
        }
    }
}
