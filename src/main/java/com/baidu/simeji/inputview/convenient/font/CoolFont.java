/*
 * Turns typed text into decorative styles and handles backspace for them in the keyboard's input
 * path. refresh loads the chosen style from a preference into shared static state: mType, a
 * character map built from that style's pair table, and a delete length and trigger character
 * taken from its first replacement. transfrom either maps each character through that map or, for
 * types 2 and 3, wraps the text in a fixed prefix and suffix after checking the text around the
 * cursor, and leaves an offset that getNewPosition hands out once. deleteCoolFont reads the
 * character before the cursor and removes as many chars as getDeleteNum reports.
 */
package com.baidu.simeji.inputview.convenient.font;

import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.inputlogic.InputLogic;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.baidu.simeji.util.ConditionUtils;

import java.util.HashMap;

public class CoolFont {
    /**
     * Style ids from 0 to 9; each one indexes both mFonts and TYPE_STRING_ARRAY, so the two arrays
     * must keep ten entries in this order.
     */
    public static final int NORMAL = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    /**
     * Holds one sample string for each type value, with index 0 for NORMAL through index 9 for
     * TYPE_9.
     */
    public static final String[] mFonts = new String[]{"Normal",
            "[\u0332\u0305C\u0332\u0305][\u0332\u0305o\u0332\u0305][\u0332\u0305o\u0332\u0305][\u0332\u0305l\u0332\u0305]",
            "(^O^)\u2764\ufe0f\ufe0fLOL\u2764\ufe0f\ufe0f", ".\u2022\u266b\u2022Music\u2022\u266b\u2022.",
            "\u06f0\u06ea\u06ebS\u06ea\u06eb\u06f0\u06f0\u06ea\u06ebt\u06ea\u06eb\u06f0\u06f0\u06ea\u06eba\u06ea\u06eb\u06f0\u06f0\u06ea\u06ebr\u06ea\u06eb\u06f0",
            "C\u032e\u032eu\u032e\u032et\u032ee\u032e\u032e", "S\u033em\u033ee\u033el\u033el\u033ey\u033e\u033e",
            "\u24e6\u24d7\u24d8\u24e3\u24d4", "\u0259s\u0279\u0259\u028c\u0259\u0279",
            "\u1e1f!\u053b\u1e19\u03c9\u273a\u053b\u043a"};
    // Each table holds pairs: a plain character followed by its styled replacement.
    private static final String[] TYPE_STRING_1 = new String[]{"q", "[\u0332\u0305q\u0332\u0305]", "w",
            "[\u0332\u0305w\u0332\u0305]", "e", "[\u0332\u0305e\u0332\u0305]", "r", "[\u0332\u0305r\u0332\u0305]", "t",
            "[\u0332\u0305t\u0332\u0305]", "y", "[\u0332\u0305y\u0332\u0305]", "u", "[\u0332\u0305u\u0332\u0305]", "i",
            "[\u0332\u0305i\u0332\u0305]", "o", "[\u0332\u0305o\u0332\u0305]", "p", "[\u0332\u0305p\u0332\u0305]", "a",
            "[\u0332\u0305a\u0332\u0305]", "s", "[\u0332\u0305s\u0332\u0305]", "d", "[\u0332\u0305d\u0332\u0305]", "f",
            "[\u0332\u0305f\u0332\u0305]", "g", "[\u0332\u0305g\u0332\u0305]", "h", "[\u0332\u0305h\u0332\u0305]", "j",
            "[\u0332\u0305j\u0332\u0305]", "k", "[\u0332\u0305k\u0332\u0305]", "l", "[\u0332\u0305l\u0332\u0305]", "z",
            "[\u0332\u0305z\u0332\u0305]", "x", "[\u0332\u0305x\u0332\u0305]", "c", "[\u0332\u0305c\u0332\u0305]", "v",
            "[\u0332\u0305v\u0332\u0305]", "b", "[\u0332\u0305b\u0332\u0305]", "n", "[\u0332\u0305n\u0332\u0305]", "m",
            "[\u0332\u0305m\u0332\u0305]", "Q", "[\u0332\u0305Q\u0332\u0305]", "W", "[\u0332\u0305W\u0332\u0305]", "E",
            "[\u0332\u0305E\u0332\u0305]", "R", "[\u0332\u0305R\u0332\u0305]", "T", "[\u0332\u0305T\u0332\u0305]", "Y",
            "[\u0332\u0305Y\u0332\u0305]", "U", "[\u0332\u0305U\u0332\u0305]", "I", "[\u0332\u0305I\u0332\u0305]", "O",
            "[\u0332\u0305O\u0332\u0305]", "P", "[\u0332\u0305P\u0332\u0305]", "A", "[\u0332\u0305A\u0332\u0305]", "S",
            "[\u0332\u0305S\u0332\u0305]", "D", "[\u0332\u0305D\u0332\u0305]", "F", "[\u0332\u0305F\u0332\u0305]", "G",
            "[\u0332\u0305G\u0332\u0305]", "H", "[\u0332\u0305H\u0332\u0305]", "J", "[\u0332\u0305J\u0332\u0305]", "K",
            "[\u0332\u0305K\u0332\u0305]", "L", "[\u0332\u0305L\u0332\u0305]", "Z", "[\u0332\u0305Z\u0332\u0305]", "X",
            "[\u0332\u0305X\u0332\u0305]", "C", "[\u0332\u0305C\u0332\u0305]", "V", "[\u0332\u0305V\u0332\u0305]", "B",
            "[\u0332\u0305B\u0332\u0305]", "N", "[\u0332\u0305N\u0332\u0305]", "M", "[\u0332\u0305M\u0332\u0305]", "1",
            "[\u0332\u03051\u0332\u0305]", "2", "[\u0332\u03052\u0332\u0305]", "3", "[\u0332\u03053\u0332\u0305]", "4",
            "[\u0332\u03054\u0332\u0305]", "5", "[\u0332\u03055\u0332\u0305]", "6", "[\u0332\u03056\u0332\u0305]", "7",
            "[\u0332\u03057\u0332\u0305]", "8", "[\u0332\u03058\u0332\u0305]", "9", "[\u0332\u03059\u0332\u0305]", "0",
            "[\u0332\u03050\u0332\u0305]"};
    /**
     * This table has letters only, so digits typed in this style reach the output unchanged.
     */
    private static final String[] TYPE_STRING_4 = new String[]{"q", "\u06f0\u06ea\u06ebq\u06ea\u06eb\u06f0", "w",
            "\u06f0\u06ea\u06ebw\u06ea\u06eb\u06f0", "e", "\u06f0\u06ea\u06ebe\u06ea\u06eb\u06f0", "r",
            "\u06f0\u06ea\u06ebr\u06ea\u06eb\u06f0", "t", "\u06f0\u06ea\u06ebt\u06ea\u06eb\u06f0", "y",
            "\u06f0\u06ea\u06eby\u06ea\u06eb\u06f0", "u", "\u06f0\u06ea\u06ebu\u06ea\u06eb\u06f0", "i",
            "\u06f0\u06ea\u06ebi\u06ea\u06eb\u06f0", "o", "\u06f0\u06ea\u06ebo\u06ea\u06eb\u06f0", "p",
            "\u06f0\u06ea\u06ebp\u06ea\u06eb\u06f0", "a", "\u06f0\u06ea\u06eba\u06ea\u06eb\u06f0", "s",
            "\u06f0\u06ea\u06ebs\u06ea\u06eb\u06f0", "d", "\u06f0\u06ea\u06ebd\u06ea\u06eb\u06f0", "f",
            "\u06f0\u06ea\u06ebf\u06ea\u06eb\u06f0", "g", "\u06f0\u06ea\u06ebg\u06ea\u06eb\u06f0", "h",
            "\u06f0\u06ea\u06ebh\u06ea\u06eb\u06f0", "j", "\u06f0\u06ea\u06ebj\u06ea\u06eb\u06f0", "k",
            "\u06f0\u06ea\u06ebk\u06ea\u06eb\u06f0", "l", "\u06f0\u06ea\u06ebl\u06ea\u06eb\u06f0", "z",
            "\u06f0\u06ea\u06ebz\u06ea\u06eb\u06f0", "x", "\u06f0\u06ea\u06ebx\u06ea\u06eb\u06f0", "c",
            "\u06f0\u06ea\u06ebc\u06ea\u06eb\u06f0", "v", "\u06f0\u06ea\u06ebv\u06ea\u06eb\u06f0", "b",
            "\u06f0\u06ea\u06ebb\u06ea\u06eb\u06f0", "n", "\u06f0\u06ea\u06ebn\u06ea\u06eb\u06f0", "m",
            "\u06f0\u06ea\u06ebm\u06ea\u06eb\u06f0", "Q", "\u06f0\u06ea\u06ebQ\u06ea\u06eb\u06f0", "W",
            "\u06f0\u06ea\u06ebW\u06ea\u06eb\u06f0", "E", "\u06f0\u06ea\u06ebE\u06ea\u06eb\u06f0", "R",
            "\u06f0\u06ea\u06ebR\u06ea\u06eb\u06f0", "T", "\u06f0\u06ea\u06ebT\u06ea\u06eb\u06f0", "Y",
            "\u06f0\u06ea\u06ebY\u06ea\u06eb\u06f0", "U", "\u06f0\u06ea\u06ebU\u06ea\u06eb\u06f0", "I",
            "\u06f0\u06ea\u06ebI\u06ea\u06eb\u06f0", "O", "\u06f0\u06ea\u06ebO\u06ea\u06eb\u06f0", "P",
            "\u06f0\u06ea\u06ebP\u06ea\u06eb\u06f0", "A", "\u06f0\u06ea\u06ebA\u06ea\u06eb\u06f0", "S",
            "\u06f0\u06ea\u06ebS\u06ea\u06eb\u06f0", "D", "\u06f0\u06ea\u06ebD\u06ea\u06eb\u06f0", "F",
            "\u06f0\u06ea\u06ebF\u06ea\u06eb\u06f0", "G", "\u06f0\u06ea\u06ebG\u06ea\u06eb\u06f0", "H",
            "\u06f0\u06ea\u06ebH\u06ea\u06eb\u06f0", "J", "\u06f0\u06ea\u06ebJ\u06ea\u06eb\u06f0", "K",
            "\u06f0\u06ea\u06ebK\u06ea\u06eb\u06f0", "L", "\u06f0\u06ea\u06ebL\u06ea\u06eb\u06f0", "Z",
            "\u06f0\u06ea\u06ebZ\u06ea\u06eb\u06f0", "X", "\u06f0\u06ea\u06ebX\u06ea\u06eb\u06f0", "C",
            "\u06f0\u06ea\u06ebC\u06ea\u06eb\u06f0", "V", "\u06f0\u06ea\u06ebV\u06ea\u06eb\u06f0", "B",
            "\u06f0\u06ea\u06ebB\u06ea\u06eb\u06f0", "N", "\u06f0\u06ea\u06ebN\u06ea\u06eb\u06f0", "M",
            "\u06f0\u06ea\u06ebM\u06ea\u06eb\u06f0"};
    /**
     * Most replacements here are three chars long, but h and H map to one char and m maps to four,
     * while the delete length comes only from the first pair.
     */
    private static final String[] TYPE_STRING_5 = new String[]{"q", "q\u032e\u032e", "w", "w\u032e\u032e", "e", "e\u032e\u032e",
            "r", "r\u032e\u032e", "t", "t\u032e\u032e", "y", "y\u032e\u032e", "u", "u\u032e\u032e", "i",
            "i\u032e\u032e", "o", "o\u032e\u032e", "p", "p\u032e\u032e", "a", "a\u032e\u032e", "s", "s\u032e\u032e",
            "d", "d\u032e\u032e", "f", "f\u032e\u032e", "g", "g\u032e\u032e", "h", "\u1e2b", "j", "j\u032e\u032e", "k",
            "k\u032e\u032e", "l", "l\u032e\u032e", "z", "z\u032e\u032e", "x", "x\u032e\u032e", "c", "c\u032e\u032e",
            "v", "v\u032e\u032e", "b", "b\u032e\u032e", "n", "n\u032e\u032e", "m", "m\u032e\u00a0\u032e", "Q",
            "Q\u032e\u032e", "W", "W\u032e\u032e", "E", "E\u032e\u032e", "R", "R\u032e\u032e", "T", "T\u032e\u032e",
            "Y", "Y\u032e\u032e", "U", "U\u032e\u032e", "I", "I\u032e\u032e", "O", "O\u032e\u032e", "P",
            "P\u032e\u032e", "A", "A\u032e\u032e", "S", "S\u032e\u032e", "D", "D\u032e\u032e", "F", "F\u032e\u032e",
            "G", "G\u032e\u032e", "H", "\u1e2a", "J", "J\u032e\u032e", "K", "K\u032e\u032e", "L", "L\u032e\u032e", "Z",
            "Z\u032e\u032e", "X", "X\u032e\u032e", "C", "C\u032e\u032e", "V", "V\u032e\u032e", "B", "B\u032e\u032e",
            "N", "N\u032e\u032e", "M", "M\u032e\u00a0"};
    private static final String[] TYPE_STRING_6 = new String[]{"q", "q\u033e", "w", "w\u033e", "e", "e\u033e", "r", "r\u033e", "t",
            "t\u033e", "y", "y\u033e", "u", "u\u033e", "i", "i\u033e", "o", "o\u033e", "p", "p\u033e", "a", "a\u033e",
            "s", "s\u033e", "d", "d\u033e", "f", "f\u033e", "g", "g\u033e", "h", "h\u033e", "j", "j\u033e", "k",
            "k\u033e", "l", "l\u033e", "z", "z\u033e", "x", "x\u033e", "c", "c\u033e", "v", "v\u033e", "b", "b\u033e",
            "n", "n\u033e", "m", "m\u033e", "Q", "Q\u033e", "W", "W\u033e", "E", "E\u033e", "R", "R\u033e", "T",
            "T\u033e", "Y", "Y\u033e", "U", "U\u033e", "I", "I\u033e", "O", "O\u033e", "P", "P\u033e", "A", "A\u033e",
            "S", "S\u033e", "D", "D\u033e", "F", "F\u033e", "G", "G\u033e", "H", "H\u033e", "J", "J\u033e", "K",
            "K\u033e", "L", "L\u033e", "Z", "Z\u033e", "X", "X\u033e", "C", "C\u033e", "V", "V\u033e", "B", "B\u033e",
            "N", "N\u033e", "M", "M\u033e"};
    /**
     * Upper-case keys run alphabetically here rather than in keyboard order, which does not matter
     * because the pairs only feed a map.
     */
    private static final String[] TYPE_STRING_7 = new String[]{"q", "\u24e0", "w", "\u24e6", "e", "\u24d4", "r", "\u24e1", "t",
            "\u24e3", "y", "\u24e8", "u", "\u24e4", "i", "\u24d8", "o", "\u24de", "p", "\u24df", "a", "\u24d0", "s",
            "\u24e2", "d", "\u24d3", "f", "\u24d5", "g", "\u24d6", "h", "\u24d7", "j", "\u24d9", "k", "\u24da", "l",
            "\u24db", "z", "\u24e9", "x", "\u24e7", "c", "\u24d2", "v", "\u24e5", "b", "\u24d1", "n", "\u24dd", "m",
            "\u24dc", "A", "\u24b6", "B", "\u24b7", "C", "\u24b8", "D", "\u24b9", "E", "\u24ba", "F", "\u24bb", "G",
            "\u24bc", "H", "\u24bd", "I", "\u24be", "J", "\u24bf", "K", "\u24c0", "L", "\u24c1", "M", "\u24c2", "N",
            "\u24c3", "O", "\u24c4", "P", "\u24c5", "Q", "\u24c6", "R", "\u24c7", "S", "\u24c8", "T", "\u24c9", "U",
            "\u24ca", "V", "\u24cb", "W", "\u24cc", "X", "\u24cd", "Y", "\u24ce", "Z", "\u24cf", "1", "\u2460", "2",
            "\u2461", "3", "\u2462", "4", "\u2463", "5", "\u2464", "6", "\u2465", "7", "\u2466", "8", "\u2467", "9",
            "\u2468", "0", "\u24ea"};
    /**
     * Keys are lower case only, and several letters such as x, z, l, s and o map to themselves.
     */
    private static final String[] TYPE_STRING_8 = new String[]{"m", "\u026f", "n", "u", "b", "q", "v", "\u028c", "c", "\u0254", "x",
            "x", "z", "z", "l", "l", "k", "\u029e", "j", "\u027e", "h", "\u0265", "g", "\u0183", "f", "\u025f", "d",
            "p", "s", "s", "a", "\u0250", "p", "d", "o", "o", "i", "\u0131", "u", "n", "y", "\u028e", "t", "\u0287",
            "r", "\u0279", "e", "\u01dd", "w", "\u028d", "q", "b"};
    private static final String[] TYPE_STRING_9 = new String[]{"q", "\u01ed", "w", "\u03c9", "e", "\u1e19", "r", "\u053b", "t",
            "\u0442", "y", "\u028f", "u", "\u1e73", "i", "!", "o", "\u273a", "p", "\u2118", "a", "\u1fb0", "s",
            "\u1e67", "d", "\u056a", "f", "\u1e1f", "g", "\u2761", "h", "\u210f", "j", "\u2669", "k", "\u043a", "l",
            "\u2113", "z", "\u2128", "x", "\u2718", "c", "\u1e09", "v", "\u1e7d", "b", "\u266d", "n", "\u2135", "m",
            "\u054a"};
    /**
     * Indexed by type; the null slots for NORMAL, TYPE_2 and TYPE_3 mean those styles use no
     * character map.
     */
    private static final String[][] TYPE_STRING_ARRAY = new String[][]{null, TYPE_STRING_1, null, null, TYPE_STRING_4, TYPE_STRING_5, TYPE_STRING_6, TYPE_STRING_7, TYPE_STRING_8, TYPE_STRING_9};
    /**
     * Shared by every caller, and refilled by refresh only when the selected type has a table.
     */
    private static final HashMap<String, String> mMap = new HashMap();
    /**
     * A value of -1 means no type has been loaded yet, which makes transfrom call refresh on its
     * first use.
     */
    private static int mType = -1;
    /**
     * Set by transfrom when it wraps text, and cleared when getNewPosition reads it.
     */
    private static int newPosition = 0;
    /**
     * Number of chars one backspace removes when the char before the cursor equals mDeleteChar.
     */
    private static int mDeleteNum = 1;
    private static String mDeleteChar = "";

    /**
     * Resets the delete settings first, so a type with no table leaves them at one char and an
     * empty trigger.
     */
    public static void refresh() {
        mDeleteChar = "";
        mDeleteNum = 1;
        // The stored value must lie between 0 and 9, because it indexes TYPE_STRING_ARRAY directly
        // with no bounds check.
        mType = SimejiMainProcesspreference.getIntPreference(InputViewSwitcher.getInstance().getSimejiIME(), "key_candidatemushroom_font", 0);
        String[] array = TYPE_STRING_ARRAY[mType];
        if (array != null) {
            // The delete settings come from the first replacement, which is array[1]. For
            // TYPE_STRING_6 that is "q" plus one combining mark: the length is 2 and the trigger
            // char is the mark, so one backspace removes both chars. For TYPE_STRING_1 the length
            // is 7 and the trigger is "]".
            mDeleteNum = array[1].length();
            mDeleteChar = array[1].substring(array[1].length() - 1);
            mMap.clear();
            int i = 0;

            // Each pass reads a key and then its replacement, so the table length must be even. If
            // a key appears twice, the later pair wins.
            while (i < array.length) {
                mMap.put(array[i++], array[i++]);
            }
        }

    }

    /**
     * Returns the text converted for the current type. Types 0, 2 and 3 never read mMap, so a
     * stale map left over from an earlier type does not affect them.
     */
    public static String transfrom(String text) {
        if (mType == -1) {
            refresh();
        }

        switch (mType) {
            case NORMAL:
                break;
            case TYPE_2: {
                // Reads up to 1024 chars on each side of the cursor. A null result from the
                // connection becomes an empty string.
                String before = getText(InputViewSwitcher.getInstance().getSimejiIME().getConnection().getTextBeforeCursor(1024, 0));
                String after = getText(InputViewSwitcher.getInstance().getSimejiIME().getConnection().getTextAfterCursor(1024, 0));
                // split drops trailing empty strings, so text that is only newlines gives an empty
                // array, and the length checks below skip that side.
                String[] beforeLines = before.split("\n");
                String[] afterLines = after.split("\n");
                boolean wrap = false;
                // The text is left plain only when the current line already starts with the prefix
                // and the text after the cursor already ends with the suffix, meaning the cursor
                // is inside an existing wrapped run. An empty field gives [""], which fails the
                // check and causes a wrap.
                if (beforeLines.length > 0 && !beforeLines[beforeLines.length - 1].trim().startsWith("(^O^)\u2764")) {
                    wrap = true;
                }

                if (afterLines.length > 0 && !afterLines[0].trim().endsWith("\u2764")) {
                    wrap = true;
                }

                if (wrap) {
                    text = "(^O^)\u2764" + text + "\u2764";
                    // Set to the suffix length, which is 1 here and 4 for TYPE_3.
                    newPosition = 1;
                }
                break;
            }
            case TYPE_3: {
                String before = getText(InputViewSwitcher.getInstance().getSimejiIME().getConnection().getTextBeforeCursor(1024, 0));
                String after = getText(InputViewSwitcher.getInstance().getSimejiIME().getConnection().getTextAfterCursor(1024, 0));
                String[] beforeLines = before.split("\n");
                String[] afterLines = after.split("\n");
                boolean wrap = false;
                if (beforeLines.length > 0 && !beforeLines[beforeLines.length - 1].trim().startsWith(".\u2022\u266b\u2022")) {
                    wrap = true;
                }

                if (afterLines.length > 0 && !afterLines[0].trim().endsWith("\u2022\u266b\u2022.")) {
                    wrap = true;
                }

                if (wrap) {
                    text = ".\u2022\u266b\u2022" + text + "\u2022\u266b\u2022.";
                    // Set to 4, the length of this type's suffix.
                    newPosition = 4;
                }
                break;
            }
            case TYPE_8:
            case TYPE_9: {
                // These tables only map lower-case keys, so the input is lower-cased first
                String lower = text.toLowerCase();
                String result = "";

                // Maps one char at a time. For TYPE_9, "Hi" is lower-cased to "hi", and each char
                // is then replaced by its table entry. Chars without an entry, such as digits, are
                // copied unchanged.
                for (int i = 0; i < lower.length(); ++i) {
                    String ch = lower.substring(i, i + 1);
                    String mapped = mMap.get(ch);
                    StringBuilder builder = new StringBuilder();
                    builder.append(result);
                    if (mapped == null) {
                        mapped = ch;
                    }

                    builder.append(mapped);
                    result = builder.toString();
                }

                text = result;
                break;
            }
            // Types 1, 4, 5, 6 and 7 map input as typed, since their tables have keys for both
            // cases. Anything unmapped is copied unchanged.
            case TYPE_7:
            default: {
                String result = "";

                // Works on UTF-16 units, so each half of a surrogate pair is missing from the map
                // and is copied unchanged, which keeps emoji intact. For TYPE_6, "Hi" becomes H
                // plus a mark, then i plus a mark.
                for (int i = 0; i < text.length(); ++i) {
                    String ch = text.substring(i, i + 1);
                    String mapped = mMap.get(ch);
                    StringBuilder builder = new StringBuilder();
                    builder.append(result);
                    if (mapped == null) {
                        mapped = ch;
                    }

                    builder.append(mapped);
                    result = builder.toString();
                }

                text = result;
                break;
            }
        }

        return text;
    }

    /**
     * refresh reads mType back from the preference, so after this call the type in effect is the
     * stored one, not necessarily the argument.
     */
    public static void setType(int type) {
        mType = type;
        refresh();
    }

    public static int getType() {
        return mType;
    }

    /**
     * Read-once: it returns the offset left by the last wrap and resets it to 0, so a second call
     * without a new wrap returns 0.
     */
    public static int getNewPosition() {
        int position = newPosition;
        newPosition = 0;
        return position;
    }

    /**
     * Returns mDeleteNum only for the trigger char of the current table. Any other char returns 1,
     * and types without a table always return 1 because refresh leaves mDeleteNum at 1.
     */
    public static int getDeleteNum(String text) {
        return text.equals(mDeleteChar) ? mDeleteNum : 1;
    }

    /**
     * Turns a null sequence from the connection into an empty string, so the split calls in
     * transfrom always get a string.
     */
    private static String getText(CharSequence sequence) {
        return sequence != null ? sequence.toString() : "";
    }

    /**
     * Handles backspace for styled text. It returns true after deleting, and returns false without
     * touching the text when cool fonts are off, the type is NORMAL, the IME, connection or input
     * logic is null, a word is being composed, or there is no character before the cursor.
     */
    public static boolean deleteCoolFont() {
        if (ConditionUtils.isUseCoolFont() && getType() != NORMAL) {
            SimejiIME simejiIME = InputViewSwitcher.getInstance().getSimejiIME();
            if (simejiIME != null) {
                RichInputConnection connection = simejiIME.getConnection();
                InputLogic inputLogic = simejiIME.getInputLogic();
                // Skipped while a word is being composed, leaving that deletion to the caller.
                if (connection != null && inputLogic != null && !inputLogic.mWordComposer.isComposingWord()) {
                    int codePointBeforeCursor = connection.getCodePointBeforeCursor();
                    // -1 means there is no character before the cursor.
                    if (codePointBeforeCursor != -1) {
                        // The cast to char keeps only the low 16 bits, so only characters in the
                        // Basic Multilingual Plane can equal the trigger. Every trigger in these
                        // tables is one of those.
                        connection.deleteSurroundingText(getDeleteNum("" + (char) codePointBeforeCursor), 0);
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
