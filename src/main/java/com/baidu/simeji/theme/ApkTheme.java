/*
 * Looks each item up by name in the skin package's resources through a context of that package.
 * When the package has no such resource it falls back to DefaultTheme built with "black". Nothing
 * is cached; each call resolves the identifier again.
 */
package com.baidu.simeji.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * The theme of a skin package: the item "name" of "module" is the package's drawable or colour
 * "skin_<theme name>_<module>_<name>". Items the package lacks look as in the built-in dark theme.
 */
public class ApkTheme extends DefaultTheme {
    private final Context mPackageContext;
    private final String mThemeName;

    public ApkTheme(Context packageContext, String themeName) {
        super("black");
        mPackageContext = packageContext;
        mThemeName = themeName;
    }

    public String getThemeName() {
        return mThemeName;
    }

    /**
     * getIdentifier returns 0 when the package has no such resource. Theme "ocean", module
     * "keyboard", name "key_background" looks for skin_ocean_keyboard_key_background.
     */
    private int getId(String module, String name, String type) {
        return mPackageContext.getResources().getIdentifier("skin_" + mThemeName + "_" + module + "_" + name,
                type, mPackageContext.getPackageName());
    }

    @Override
    public Drawable getModelDrawable(String module, String name) {
        int id = getId(module, name, "drawable");
        return id != 0 ? mPackageContext.getResources().getDrawable(id) : super.getModelDrawable(module, name);
    }

    @Override
    public int getModelColor(String module, String name) {
        int id = getId(module, name, "color");
        return id != 0 ? mPackageContext.getResources().getColor(id) : super.getModelColor(module, name);
    }

    @Override
    public ColorStateList getModelColorStateList(String module, String name) {
        // Colour lists share the "color" type with plain colours, so one resource serves both
        // getModelColor and this method.
        int id = getId(module, name, "color");
        return id != 0 ? mPackageContext.getResources().getColorStateList(id) : super.getModelColorStateList(module, name);
    }
}
