/*
 * registerPackageListener registers a new receiver on the application context for each call, and
 * nothing here unregisters it. Each receiver turns package broadcasts into onPackageAdded or
 * onPackageRemoved on its listener. The package name comes from the intent's data URI.
 */
package com.baidu.simeji.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Tells a listener about packages installed, updated or removed while the process runs.
 */
public class PackageReceiver extends BroadcastReceiver {

    public interface PackageListener {
        void onPackageAdded(String pkg);

        void onPackageRemoved(String pkg);
    }

    private final PackageListener mListener;

    /**
     * Private, so instances come only from registerPackageListener, which never passes a null
     * listener.
     */
    private PackageReceiver(PackageListener listener) {
        mListener = listener;
    }

    public static void registerPackageListener(Context context, PackageListener listener) {
        // A null listener registers nothing.
        if (listener == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" URI as data, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new PackageReceiver(listener), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For the data "package:com.example.app" the scheme-specific part is "com.example.app".
        String pkg = data != null ? data.getSchemeSpecificPart() : null;
        if (pkg == null) {
            return;
        }
        // An update sends REMOVED and ADDED with EXTRA_REPLACING, then REPLACED: it counts once,
        // as added.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing)) {
            mListener.onPackageAdded(pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            mListener.onPackageRemoved(pkg);
        }
    }
}
