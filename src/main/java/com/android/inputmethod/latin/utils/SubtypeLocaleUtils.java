/*
 * Builds a Java Locale from an input method subtype's locale string, split on underscores.
 */
package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public final class SubtypeLocaleUtils {
    private SubtypeLocaleUtils() {
    }

    /**
     * "en_US" gives language en, country US; "zz" gives language zz.
     */
    public static Locale getSubtypeLocale(InputMethodSubtype subtype) {
        // The limit 3 keeps any further underscores in the variant: "en_US_a_b" gives language en,
        // country US, variant "a_b".
        String[] parts = subtype.getLocale().split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
