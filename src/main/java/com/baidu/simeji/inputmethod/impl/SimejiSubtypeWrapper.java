/*
 * Builds InputMethodSubtype objects from the input method's XML resource. The parsing method walks
 * the pull parser through every event and skips anything that is not a subtype start tag. For each
 * subtype tag it reads the android-namespace attributes, passes them to the compat factory and
 * stores the result in the caller's map. The constructor only keeps the context whose resources
 * supply the XML.
 */
package com.baidu.simeji.inputmethod.impl;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;
import com.lantavel.resources.KeyboardResourceIds;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Map;

/**
 * Reads the subtypes profile (res/xml/method, the input method's meta-data) into subtypes.
 */
public class SimejiSubtypeWrapper {
    /**
     * Attributes are looked up in this namespace only, so attributes without it read as absent.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Context mContext;

    public SimejiSubtypeWrapper(Context context) {
        mContext = context;
    }

    /**
     * Puts each subtype of the profile into subtypes under its locale string ("en_US", "zz").
     */
    public void parseSubtypeProfileFromContext(Map<String, InputMethodSubtype> subtypes) {
        XmlResourceParser parser = mContext.getResources().getXml(KeyboardResourceIds.method);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG || !"subtype".equals(parser.getName())) {
                    continue;
                }
                // A later subtype with the same locale replaces the earlier one in the map, and a
                // tag without this attribute is put with a null key.
                String locale = parser.getAttributeValue(ANDROID_NS, "imeSubtypeLocale");
                // Missing attributes fall back to their defaults: 0 for the label, icon and id,
                // false for both flags, null for mode and extra value.
                subtypes.put(locale, InputMethodSubtypeCompatUtils.newInputMethodSubtype(
                        parser.getAttributeResourceValue(ANDROID_NS, "label", 0),
                        parser.getAttributeResourceValue(ANDROID_NS, "icon", 0),
                        locale,
                        parser.getAttributeValue(ANDROID_NS, "imeSubtypeMode"),
                        parser.getAttributeValue(ANDROID_NS, "imeSubtypeExtraValue"),
                        parser.getAttributeBooleanValue(ANDROID_NS, "isAuxiliary", false),
                        parser.getAttributeBooleanValue(ANDROID_NS, "overridesImplicitlyEnabledSubtype", false),
                        parser.getAttributeIntValue(ANDROID_NS, "subtypeId", 0)));
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse failures surface unchecked, and entries already put stay in the map.
            throw new RuntimeException(e);
        } finally {
            // The finally block releases the parser whether parsing ends normally or throws.
            parser.close();
        }
    }
}
