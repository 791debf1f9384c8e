package com.baidu.simeji.skins.data;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.receivers.PackageReceiver;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The installed sticker packages in the user's order, kept in the multi-process preference
 * "key_sticker_mybox_sort_list" (package names joined by commas) that the sticker panels read.
 * Each load drops the packages gone from it and adds the ones installed since at its end; from
 * its creation on it is loaded again whenever a sticker package is installed or removed.
 */
public class ApkStickerProvider extends AbstractDataProvider<List<String>> {
    private static final String STICKER_PACKAGE_PREFIX = "com.adamrocker.android.input.simeji.global.sticker.";
    private static final String KEY_SORT_LIST = "key_sticker_mybox_sort_list";

    private static ApkStickerProvider sInstance;

    private final PackageReceiver.PackageListener mPackageListener = new PackageReceiver.PackageListener() {
        @Override
        public void onPackageAdded(String pkg) {
            if (pkg.startsWith(STICKER_PACKAGE_PREFIX)) {
                refresh();
            }
        }

        @Override
        public void onPackageRemoved(String pkg) {
            if (pkg.startsWith(STICKER_PACKAGE_PREFIX)) {
                refresh();
            }
        }
    };

    public static synchronized ApkStickerProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ApkStickerProvider();
            PackageReceiver.registerPackageListener(App.instance, sInstance.mPackageListener);
        }
        return sInstance;
    }

    @Override
    protected synchronized List<String> fetchData() {
        List<String> installed = new ArrayList<>();
        for (PackageInfo info : App.instance.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(STICKER_PACKAGE_PREFIX)) {
                installed.add(info.packageName);
            }
        }
        List<String> order = getOrder();
        order.retainAll(installed);
        installed.removeAll(order);
        order.addAll(installed);
        saveOrder(order);
        return order;
    }

    /**
     * Moves the package at from to index to, as the user dragged it in the list.
     */
    public synchronized void swapItem(int from, int to) {
        List<String> order = getOrder();
        if (from < 0 || from >= order.size() || to < 0) {
            return;
        }
        String pkg = order.remove(from);
        order.add(Math.min(to, order.size()), pkg);
        saveOrder(order);
    }

    private static List<String> getOrder() {
        String sort = SimejiMultiProcessPreference.getStringPreference(App.instance, KEY_SORT_LIST, "");
        return new ArrayList<>(Arrays.asList(TextUtils.split(sort, ",")));
    }

    private static void saveOrder(List<String> order) {
        SimejiMultiProcessPreference.saveStringPreference(App.instance, KEY_SORT_LIST, TextUtils.join(",", order));
    }
}
