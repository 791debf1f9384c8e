/*
 * Static helper that builds an InputMethodSubtype from its separate fields through the platform's
 * InputMethodSubtype.InputMethodSubtypeBuilder.
 */
package com.android.inputmethod.compat;

import android.view.inputmethod.InputMethodSubtype;

public final class InputMethodSubtypeCompatUtils {
    private InputMethodSubtypeCompatUtils() {
    }

    public static InputMethodSubtype newInputMethodSubtype(int nameId, int iconId, String locale,
            String mode, String extraValue, boolean isAuxiliary,
            boolean overridesImplicitlyEnabledSubtype, int id) {
        // Each argument goes unchanged to its builder setter. nameId and iconId are resource ids,
        // and id is handed to setSubtypeId.
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeNameResId(nameId)
                .setSubtypeIconResId(iconId)
                .setSubtypeLocale(locale)
                .setSubtypeMode(mode)
                .setSubtypeExtraValue(extraValue)
                .setIsAuxiliary(isAuxiliary)
                .setOverridesImplicitlyEnabledSubtype(overridesImplicitlyEnabledSubtype)
                .setSubtypeId(id)
                .build();
    }
}
