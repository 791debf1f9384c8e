/*
 * Reports a package as installed when the package manager can return its info, and as absent when
 * that lookup throws NameNotFoundException.
 */
package com.baidu.simeji.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries.
 */
public class PackageUtils {

    public static boolean checkAppExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
