package com.baidu.simeji.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.simeji.util.IShareCompelete;

import java.io.File;

/**
 * Shares pictures with other apps.
 */
public class ShareUtils {

    /**
     * Sends the picture (or mp4 video) at path, with text, to the app of packageName (to any app
     * that takes pictures when packageName is empty). newTask starts it in a new task, as needed
     * from a context that is not an activity. The listener hears whether the picture could be
     * handed on.
     */
    public static void shareImage(Context context, String packageName, String path, String text, boolean newTask,
                                  IShareCompelete listener) {
        File file = new File(path);
        if (!file.isFile()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.endsWith(".mp4") ? "video/mp4" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * The share text: the string resource with name put in its place holder, or name itself when
     * resId is -1.
     */
    public static String getSkinShareTx(Context context, String name, int resId) {
        if (resId == -1) {
            return name;
        }
        return context.getString(resId, name);
    }
}
