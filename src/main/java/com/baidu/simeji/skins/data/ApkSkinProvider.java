/*
 * Finds skin packages by a fixed package-name prefix. fetchData scans every installed package
 * through the app's PackageManager and keeps the names that start with it. The listener returned
 * by getPackageListener checks the same prefix, so installing or removing any other package never
 * causes a rescan. A single shared instance is created lazily under the class lock.
 */
package com.baidu.simeji.skins.data;

import android.content.pm.PackageInfo;

import com.baidu.simeji.App;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.receivers.PackageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed skin packages (package names); the list is loaded again whenever one is installed
 * or removed. A skin package holds one skin, named by the last part of the package name.
 */
public class ApkSkinProvider extends AbstractDataProvider<List<String>> {
    private static final String SKIN_PACKAGE_PREFIX = "com.adamrocker.android.input.simeji.global.theme.";

    private static ApkSkinProvider sInstance;

    private final PackageReceiver.PackageListener mPackageListener = new PackageReceiver.PackageListener() {
        @Override
        public void onPackageAdded(String pkg) {
            if (pkg.startsWith(SKIN_PACKAGE_PREFIX)) {
                refresh();
            }
        }

        @Override
        public void onPackageRemoved(String pkg) {
            if (pkg.startsWith(SKIN_PACKAGE_PREFIX)) {
                refresh();
            }
        }
    };

    /**
     * Synchronized, so two threads calling this for the first time cannot each create an instance.
     */
    public static synchronized ApkSkinProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ApkSkinProvider();
        }
        return sInstance;
    }

    /**
     * Expects a name that starts with the prefix: the prefix followed by pink gives pink.
     */
    public static String getSkinName(String pkg) {
        return pkg.substring(SKIN_PACKAGE_PREFIX.length());
    }

    public PackageReceiver.PackageListener getPackageListener() {
        return mPackageListener;
    }

    @Override
    protected List<String> fetchData() {
        List<String> packages = new ArrayList<>();
        // Flags 0 ask only for basic package info, which is enough for the names. Every installed
        // package is listed, so the cost grows with the number of apps on the device.
        for (PackageInfo info : App.instance.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(SKIN_PACKAGE_PREFIX)) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }
}
