/*
 * Answers questions about this app's input methods by asking the InputMethodManager and the secure
 * settings on every call. No state is kept between calls, so each answer reflects the lists and
 * settings at that moment.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Asks the InputMethodManager and the system settings each time, without caching.
 */
public final class UncachedInputMethodManagerUtils {
    private UncachedInputMethodManagerUtils() {
    }

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        String packageName = context.getPackageName();
        // Any enabled input method whose package is this app's package counts, so one enabled IME
        // of the package is enough.
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        // The id of the default input method from the secure settings; if it is null, equals below
        // never matches and the result is false.
        String currentId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        String packageName = context.getPackageName();
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            // The package alone is not enough: the current id must also equal the id of one of
            // this package's enabled input methods.
            if (packageName.equals(imi.getPackageName()) && imi.getId().equals(currentId)) {
                return true;
            }
        }
        return false;
    }

    public static List<InputMethodInfo> getInputMethodList(InputMethodManager imm) {
        return imm.getInputMethodList();
    }

    /**
     * The input method's label; with usePackageNameIfNoLabel an empty label gives the package
     * name instead.
     */
    public static CharSequence getLoadedInputMethodName(Context context, InputMethodInfo imi,
            boolean usePackageNameIfNoLabel) {
        CharSequence label = imi.loadLabel(context.getPackageManager());
        // Example: a blank label with the flag set gives the package name; with the flag clear the
        // blank label itself is returned.
        return TextUtils.isEmpty(label) && usePackageNameIfNoLabel ? imi.getPackageName() : label;
    }
}
