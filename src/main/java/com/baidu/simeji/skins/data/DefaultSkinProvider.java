/*
 * Builds a new list on each call with the two built-in skins, "black" then "default", their titles
 * read through the given context. As DefaultTheme reads those names, "black" gets its dark palette
 * and "default" its light one.
 */
package com.baidu.simeji.skins.data;

import android.content.Context;

import com.baidu.simeji.skins.entry.DefaultSkin;
import com.baidu.simeji.skins.entry.Skin;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in skins (DefaultTheme).
 */
public class DefaultSkinProvider {

    public static List<Skin> obtainSkins(Context context) {
        List<Skin> skins = new ArrayList<>();
        skins.add(new DefaultSkin("black", R.drawable.skin_black_box, R.drawable.skin_black_box, R.drawable.skin_black_icon,
                context.getString(R.string.skin_title_black)));
        skins.add(new DefaultSkin("default", R.drawable.skin_default_box, R.drawable.skin_default_box,
                R.drawable.skin_default_icon, context.getString(R.string.skin_title_default)));
        return skins;
    }
}
