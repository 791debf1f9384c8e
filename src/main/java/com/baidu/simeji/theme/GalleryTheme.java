/*
 * The constructor reads config.xml once into mItems, keyed "module@name", with every attribute of
 * each item tag. It builds the parent as a DefaultTheme from the configuration's parent attribute.
 * Each lookup then finds the item, follows a ref to another key, and reads its value; keys not
 * listed go to the parent. Decoded images stay in mBitmaps for the theme's lifetime. A missing or
 * malformed config.xml makes the constructor throw, and ThemeManager catches that and shows the
 * built-in dark theme instead.
 */
package com.baidu.simeji.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The theme of a skin folder under the gallery directory, as CustomSkinBuilder writes it:
 * config.xml names a built-in parent theme and, per module, items of type drawable (an image file
 * of the folder, or with parent="true" a drawable of the app), color ("#aarrggbb" or a selector
 * file of the folder), string (the value itself) or a ref ("module@name") to another item. Items it
 * lacks come from the parent theme.
 */
public class GalleryTheme implements ITheme {
    private final Context mContext;
    private final File mDir;
    private final ITheme mParent;
    /**
     * Maps the key "module@name" to the item's attributes, such as "keyboard@background" to its
     * name, value and other attributes.
     */
    private final Map<String, Map<String, String>> mItems = new HashMap<>();
    /**
     * Decoded images by file name, so items that point at the same file share one bitmap.
     */
    private final Map<String, Bitmap> mBitmaps = new HashMap<>();

    public GalleryTheme(Context context, File dir) throws IOException, XmlPullParserException {
        mContext = context;
        mDir = dir;
        String parent = null;
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream in = new FileInputStream(new File(dir, "config.xml"));
        try {
            parser.setInput(in, "UTF-8");
            String module = null;
            // Only start tags matter. The module of the last module tag seen applies to each item
            // after it, and an item before any module tag is keyed "null@<name>".
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("configuration".equals(parser.getName())) {
                    parent = parser.getAttributeValue(null, "parent");
                } else if ("module".equals(parser.getName())) {
                    module = parser.getAttributeValue(null, "type");
                } else if ("item".equals(parser.getName())) {
                    Map<String, String> item = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // A repeated key replaces the earlier item.
                    mItems.put(module + "@" + item.get("name"), item);
                }
            }
        } finally {
            in.close();
        }
        mParent = new DefaultTheme(parent);
    }

    @Override
    public Drawable getModelDrawable(String module, String name) {
        Map<String, String> item = mItems.get(module + "@" + name);
        if (item == null) {
            return mParent.getModelDrawable(module, name);
        }
        if (item.containsKey("ref")) {
            String[] ref = item.get("ref").split("@");
            // A ref "keyboard@key_background" is looked up as module "keyboard", name
            // "key_background", with the same fallbacks as a direct lookup.
            return getModelDrawable(ref[0], ref[1]);
        }
        String value = item.get("value");
        if ("true".equals(item.get("parent"))) {
            int id = mContext.getResources().getIdentifier(value, "drawable", mContext.getPackageName());
            // An app drawable name that the app lacks falls back to the parent's drawable for this
            // key.
            return id != 0 ? mContext.getResources().getDrawable(id) : mParent.getModelDrawable(module, name);
        }
        Bitmap bitmap = mBitmaps.get(value);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(new File(mDir, value).getPath());
            if (bitmap == null) {
                // An image that fails to decode gives null here, not the parent's drawable.
                return null;
            }
            // no-cache="true" decodes the file again on each call instead of keeping it.
            if (!"true".equals(item.get("no-cache"))) {
                mBitmaps.put(value, bitmap);
            }
        }
        // A new drawable on each call, drawn over the shared cached bitmap.
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    @Override
    public int getModelColor(String module, String name) {
        ColorStateList list = getModelColorStateList(module, name);
        // Colours go through the colour list: its default colour, or 0 when there is no list.
        return list != null ? list.getDefaultColor() : 0;
    }

    @Override
    public ColorStateList getModelColorStateList(String module, String name) {
        Map<String, String> item = mItems.get(module + "@" + name);
        if (item == null) {
            return mParent.getModelColorStateList(module, name);
        }
        if (item.containsKey("ref")) {
            String[] ref = item.get("ref").split("@");
            return getModelColorStateList(ref[0], ref[1]);
        }
        String value = item.get("value");
        if (value.startsWith("#")) {
            // Color.parseColor takes "#rrggbb" and "#aarrggbb"; the result holds one colour for
            // every state.
            return ColorStateList.valueOf(Color.parseColor(value));
        }
        try {
            return readSelector(new File(mDir, value));
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            // An unreadable selector gives null rather than the parent's colours.
            return null;
        }
    }

    /**
     * A selector file: items of android:color with android:state_* attributes, first match wins.
     * The parser works out namespaces, so the attributes come by their local names.
     */
    private static ColorStateList readSelector(File file) throws IOException, XmlPullParserException {
        List<int[]> states = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream in = new FileInputStream(file);
        try {
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                // Attributes other than color, state_pressed and state_selected are ignored, so an
                // item with only other states gets an empty spec and matches every state.
                List<Integer> state = new ArrayList<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String attribute = parser.getAttributeName(i);
                    if ("color".equals(attribute)) {
                        colors.add(Color.parseColor(parser.getAttributeValue(i)));
                    } else if ("state_pressed".equals(attribute)) {
                        state.add(android.R.attr.state_pressed);
                    } else if ("state_selected".equals(attribute)) {
                        state.add(android.R.attr.state_selected);
                    }
                }
                int[] spec = new int[state.size()];
                for (int i = 0; i < spec.length; i++) {
                    spec[i] = state.get(i);
                }
                states.add(spec);
            }
        } finally {
            in.close();
        }
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        return new ColorStateList(states.toArray(new int[0][]), colorArray);
    }

    @Override
    public String getModelString(String module, String name) {
        Map<String, String> item = mItems.get(module + "@" + name);
        // Strings return the value attribute as written; a ref is not followed here.
        return item != null ? item.get("value") : mParent.getModelString(module, name);
    }

    @Override
    public String getAnimator() {
        // The parent is always a DefaultTheme, so this is null.
        return mParent.getAnimator();
    }
}
