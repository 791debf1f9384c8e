package com.baidu.simeji.common.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.baidu.simeji.components.CropActivity;

/**
 * Starts the picture picker and the crop screen; results come back to the fragment when one is
 * given, else to the activity.
 */
public class IntentUtils {

    public static void chosePicture(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, fragment, intent, requestCode);
    }

    /**
     * Crops the picture picked in data to aspectX:aspectY, outputX pixels wide, into outPath
     * (CropActivity). The result carries outPath as "outpath"; returnData is not used.
     */
    public static void cropPicture(Activity activity, Fragment fragment, int requestCode, Intent data, String outPath,
                                   float aspectX, float aspectY, int outputX, boolean returnData) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.setData(data.getData());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outpath", outPath);
        start(activity, fragment, intent, requestCode);
    }

    private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
