/*
 * Resolves a layout set from the subtype and, on demand, finds the keyboard file for an element id
 * in that set and lays its keys out in pixels for the set's fixed size. Builder finds the set's
 * resource id by reflection on KeyboardResourceIds, falling back to qwerty, and records the
 * editor's input class. getKeyboard maps the alphabet element to the number or phone element for
 * those editors. It then parses each keyboard and caches it in a SparseArray, so an element file
 * is read at most once per set unless parsing fails.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.lantavel.resources.KeyboardResourceIds;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The keyboards of one layout (res/xml/keyboard_layout_set_<name>), built for a fixed size.
 * <p>
 * The set file lists {@code <Element elementId="0" keyboardLayout="@xml/kbd_..."/>}; a keyboard
 * file lists {@code <Row>}s of {@code <Key label=".." [code=".."] [keyWidth="15%"]/>}. Rows share
 * the height equally, keyWidth is a share of the width (10% by default), a narrower row is
 * centred, a wider one narrowed to fit, and code defaults to the label's first character.
 */
public final class KeyboardLayoutSet {
    /**
     * Element ids are matched against the elementId attribute of the set file's Element tags.
     */
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_PHONE = 7;
    public static final int ELEMENT_NUMBER = 9;
    private static final String LAYOUT_SET_PREFIX = "keyboard_layout_set_";
    private static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    private static final String DEFAULT_LAYOUT = "qwerty";

    private final Context mContext;
    private final int mLayoutSetId;
    private final int mWidth;
    private final int mHeight;
    private final int mInputClass;
    /**
     * Built keyboards, keyed by element id after the number/phone remapping and filled by
     * getKeyboard.
     */
    private final SparseArray<Keyboard> mKeyboards = new SparseArray<>();

    private KeyboardLayoutSet(Context context, int layoutSetId, int width, int height, int inputClass) {
        mContext = context;
        mLayoutSetId = layoutSetId;
        mWidth = width;
        mHeight = height;
        mInputClass = inputClass;
    }

    /**
     * elementId is one of the ELEMENT_ ids; a number or phone editor gets its keyboard in place
     * of the letters.
     */
    public Keyboard getKeyboard(int elementId) {
        // Only the alphabet element is remapped, so asking for symbols in a number editor still
        // gives symbols.
        if (elementId == ELEMENT_ALPHABET && mInputClass == InputType.TYPE_CLASS_NUMBER) {
            elementId = ELEMENT_NUMBER;
        } else if (elementId == ELEMENT_ALPHABET && mInputClass == InputType.TYPE_CLASS_PHONE) {
            elementId = ELEMENT_PHONE;
        }
        // A cached keyboard is reused. On a miss the set file is scanned for the element and the
        // keyboard file is parsed.
        Keyboard keyboard = mKeyboards.get(elementId);
        if (keyboard == null) {
            try {
                keyboard = parseKeyboard(getElementLayout(elementId));
            } catch (XmlPullParserException | IOException e) {
                // Parse failures are rethrown unchecked, and nothing is cached for the element, so
                // a later call tries again.
                throw new RuntimeException(e);
            }
            mKeyboards.put(elementId, keyboard);
        }
        return keyboard;
    }

    private int getElementLayout(int elementId) throws XmlPullParserException, IOException {
        // Each call scans the set file from the start, and the first Element tag whose elementId
        // equals the requested id wins.
        XmlResourceParser parser = mContext.getResources().getXml(mLayoutSetId);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "Element".equals(parser.getName())
                        && Integer.parseInt(parser.getAttributeValue(null, "elementId")) == elementId) {
                    // getAttributeResourceValue returns the default 0 when keyboardLayout is not a
                    // resource reference.
                    return parser.getAttributeResourceValue(null, "keyboardLayout", 0);
                }
            }
        } finally {
            // Closing in finally releases the parser both when an element is found and when
            // reading throws.
            parser.close();
        }
        // Reached only after the whole file was read without a matching Element.
        throw new IllegalArgumentException("No keyboard for element " + elementId);
    }

    private Keyboard parseKeyboard(int layoutId) throws XmlPullParserException, IOException {
        // The first pass collects each row's keys as raw {label, code, keyWidth} strings, so that
        // widths can be summed before any key is placed.
        List<List<String[]>> rows = new ArrayList<>();
        XmlResourceParser parser = mContext.getResources().getXml(layoutId);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Row".equals(parser.getName())) {
                    rows.add(new ArrayList<String[]>());
                } else if ("Key".equals(parser.getName())) {
                    // A Key joins the most recently opened Row. A Key before any Row makes
                    // rows.get(-1) throw IndexOutOfBoundsException.
                    rows.get(rows.size() - 1).add(new String[] {parser.getAttributeValue(null, "label"),
                            parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "keyWidth")});
                }
            }
        } finally {
            parser.close();
        }
        List<Key> keys = new ArrayList<>();
        // Integer division: a height of 250 over 4 rows gives 62 px per row, and the leftover 2 px
        // are dropped. Math.max keeps a file with no rows from dividing by zero.
        int rowHeight = mHeight / Math.max(1, rows.size());
        for (int r = 0; r < rows.size(); r++) {
            List<String[]> row = rows.get(r);
            float total = 0;
            for (String[] key : row) {
                total += percent(key[2]);
            }
            // Scale only ever shrinks. A row totalling 120% gets a scale of 100/120 so that its
            // keys fill 100%, while a row of 80% keeps scale 1. An empty row has total 0, 100/0 is
            // Infinity in float arithmetic, and scale stays 1.
            float scale = Math.min(1, 100 / total);
            // Start offset, in percent, that centres the row. Eight default keys total 80%, so
            // left = (100 - 80) / 2 = 10.
            float left = (100 - total * scale) / 2;
            for (String[] key : row) {
                float right = left + percent(key[2]) * scale;
                // Each key's left and right edges are rounded separately and the width is their
                // difference, so neighbouring keys meet with no rounding gaps or overlaps. For
                // example, at a width of 1080, edges at 10% and 20% give x=108 and width 108.
                int x = Math.round(left * mWidth / 100);
                // The code attribute is parsed as a decimal int. Without it the label's first code
                // point is used, so label "a" gives 97.
                int code = key[1] != null ? Integer.parseInt(key[1]) : key[0].codePointAt(0);
                keys.add(new Key(key[0], code, x, r * rowHeight, Math.round(right * mWidth / 100) - x, rowHeight));
                left = right;
            }
        }
        // The occupied height is the row count times the rounded-down row height, so it can be a
        // few pixels less than mHeight.
        return new Keyboard(keys, mWidth, rowHeight * rows.size());
    }

    private static float percent(String value) {
        // "15%" and "15" both give 15, and a missing keyWidth counts as 10.
        return value == null ? 10 : Float.parseFloat(value.replace("%", ""));
    }

    /**
     * Collects the editor's input class, the pixel size and the layout name. Width and height stay
     * 0 unless setKeyboardGeometry is called before build.
     */
    public static final class Builder {
        private final Context mContext;
        private int mWidth;
        private int mHeight;
        private String mLayoutName = DEFAULT_LAYOUT;
        private final int mInputClass;

        public Builder(Context context, EditorInfo editorInfo) {
            mContext = context;
            // Only the class bits of inputType are kept, such as TYPE_CLASS_NUMBER, for the
            // remapping in getKeyboard. A null EditorInfo gives TYPE_NULL, which remaps nothing.
            mInputClass = editorInfo == null ? InputType.TYPE_NULL : editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        }

        public Builder setKeyboardGeometry(int keyboardWidth, int keyboardHeight) {
            mWidth = keyboardWidth;
            mHeight = keyboardHeight;
            return this;
        }

        /**
         * The layout is named by the subtype's "KeyboardLayoutSet" extra value.
         */
        public Builder setSubtype(InputMethodSubtype subtype) {
            // A subtype without this extra value, or no subtype at all, selects qwerty.
            String name = subtype == null ? null : subtype.getExtraValueOf(KEYBOARD_LAYOUT_SET);
            mLayoutName = name == null ? DEFAULT_LAYOUT : name;
            return this;
        }

        // The layouts here have no voice key.
        public Builder setVoiceInputKeyEnabled(boolean enabled) {
            return this;
        }

        // The layouts here have no language switch key.
        public Builder setLanguageSwitchKeyEnabled(boolean enabled) {
            return this;
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(mContext, getLayoutSetId(), mWidth, mHeight, mInputClass);
        }

        /**
         * A layout without a written file falls back to qwerty.
         */
        private int getLayoutSetId() {
            try {
                // Reads the static field named keyboard_layout_set_ plus the layout name from
                // KeyboardResourceIds by reflection. A missing field throws NoSuchFieldException
                // and falls back to qwerty.
                int id = KeyboardResourceIds.class.getField(LAYOUT_SET_PREFIX + mLayoutName).getInt(null);
                // getResourceName throws Resources.NotFoundException for an id that the app's
                // resources do not hold, which also falls back to qwerty.
                mContext.getResources().getResourceName(id);
                return id;
            } catch (Exception e) {
                return KeyboardResourceIds.keyboard_layout_set_qwerty;
            }
        }
    }
}
