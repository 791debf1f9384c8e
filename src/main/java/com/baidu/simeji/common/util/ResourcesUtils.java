package com.baidu.simeji.common.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks resources up by name.
 */
public class ResourcesUtils {

    /**
     * The static int field of that name in the id table, or 0 if there is none.
     */
    public static int getResourceId(Class<?> table, String name) {
        try {
            Field field = table.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The id of the named resource in the context's own package, or 0 if there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
