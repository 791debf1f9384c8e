/*
 * A recursive-descent reader keeps the text and a cursor mPos; readValue picks the kind from the
 * next character, and parse rejects anything but whitespace after the value. write walks maps,
 * lists and strings recursively, turning keys into strings with String.valueOf and escaping
 * quotes, backslashes and control characters; any other value is appended as its toString, so null
 * is written as null.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server helper: a minimal JSON reader and writer (objects become LinkedHashMap, arrays
 * ArrayList, numbers Long or Double), so the server needs nothing beyond the JDK.
 */
public final class Json {

    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    public static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.readValue();
        json.skipSpace();
        if (json.mPos != text.length()) {
            throw json.error();
        }
        return value;
    }

    public static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                write(sb, String.valueOf(entry.getKey()));
                sb.append(':');
                write(sb, entry.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                sb.append(i == 0 ? "" : ",");
                write(sb, ((List<?>) value).get(i));
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
    }

    private Object readValue() {
        skipSpace();
        char c = mPos < mText.length() ? mText.charAt(mPos) : 0;
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            mPos++;
            if (!consume('}')) {
                do {
                    skipSpace();
                    String key = readString();
                    expect(':');
                    map.put(key, readValue());
                } while (consume(','));
                expect('}');
            }
            return map;
        } else if (c == '[') {
            List<Object> list = new ArrayList<>();
            mPos++;
            if (!consume(']')) {
                do {
                    list.add(readValue());
                } while (consume(','));
                expect(']');
            }
            return list;
        } else if (c == '"') {
            return readString();
        } else if (mText.startsWith("true", mPos) || mText.startsWith("null", mPos)) {
            mPos += 4;
            return mText.charAt(mPos - 4) == 't' ? Boolean.TRUE : null;
        } else if (mText.startsWith("false", mPos)) {
            mPos += 5;
            return Boolean.FALSE;
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
            mPos++;
        }
        String number = mText.substring(start, mPos);
        if (number.isEmpty()) {
            throw error();
        }
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (mPos < mText.length() && mText.charAt(mPos) != '"') {
            char c = mText.charAt(mPos++);
            if (c == '\\') {
                c = mText.charAt(mPos++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                    mPos += 4;
                } else {
                    int i = "bfnrt".indexOf(c);
                    c = i >= 0 ? "\b\f\n\r\t".charAt(i) : c;
                }
            }
            sb.append(c);
        }
        expect('"');
        return sb.toString();
    }

    private boolean consume(char c) {
        skipSpace();
        if (mPos < mText.length() && mText.charAt(mPos) == c) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!consume(c)) {
            throw error();
        }
    }

    private void skipSpace() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
            mPos++;
        }
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("bad JSON at " + mPos);
    }
}
