/*
 * Gives Java a handle onto the native input engine. Static create returns an engine for a language
 * code and dictionary folders; engine calls set properties, the keyboard layout and learning. Each
 * Session holds the per-input conversion state and works in two steps, convert then getCandidates,
 * which the three getCandidates(..., caseType) wrappers combine. The native methods report success
 * as a boolean and give details through getLastError.
 */
package com.baidu.simeji.dictionary.engine;

import com.android.inputmethod.keyboard.Key;

public class Ime {

    public static final int LANG_UNKNOWN = 0;
    /**
     * Several language names share one code; e.g. LANG_DEFALT, LANG_ENGLISH and
     * LANG_ENGLISH_UNITED_STATES are all 100, and only the Portugal variant differs from its
     * language, at 301.
     */
    public static final int LANG_DEFALT = 100;
    public static final int LANG_ENGLISH = 100;
    public static final int LANG_ENGLISH_UNITED_STATES = 100;
    public static final int LANG_SPANISH = 200;
    public static final int LANG_SPANISH_SPAIN = 200;
    public static final int LANG_PORTUGUESE = 300;
    public static final int LANG_PORTUGUESE_BRAZIL = 300;
    public static final int LANG_PORTUGUESE_PORTUGAL = 301;
    public static final int CASE_NORMAL = 0;
    public static final int CASE_UPPER = 1;
    public static final int CASE_LOWER = 2;
    public static final int CASE_CAPITAL = 3;
    public static final int CASE_AUTO_CAPITAL = 4;
    /**
     * The constructor is private, so Java callers get instances only through create.
     */
    private final int id;

    private Ime(int id) {
        this.id = id;
    }

    public static native Ime create(int langCode, String sysDicDir, String userDicDir);

    public native boolean destroy();

    public native Session createSession();

    public native boolean destroySession(Session session);

    public native String getProperty(String key);

    public native boolean setProperty(String key, String value);

    public native String getLastError();

    public native boolean setKeyboardLayout(Key[] keys);

    public native boolean clearLearn();

    public native boolean flushLearn();

    public static class Session {

        private final int id;

        private Session(int id) {
            this.id = id;
        }

        public native Candidate[] getCandidates();

        public native boolean reset();

        public native boolean convert(String input, KeyStroke[] strokes, int caseType);

        public native boolean convert(String input, int caseType);

        public native boolean convert(int caseType);

        public native Candidate[] getCandidates(int start, int count);

        public native boolean select(Candidate candidate);

        public native boolean select(String text);

        public native boolean undoSelect();

        public native boolean enter();

        public native boolean pushHistory(Candidate candidate);

        public native boolean popHistory();

        public native boolean clearHistory();

        public native boolean setProperty(String key, String value);

        public native String getProperty(String key);

        public native String getLastError();

        public native int candidateNumber();

        /**
         * Returns an empty array, not null, when convert fails, so a failed conversion looks like
         * no candidates; on success it returns whatever the no-argument getCandidates gives.
         */
        public Candidate[] getCandidates(String input, KeyStroke[] strokes, int caseType) {
            return convert(input, strokes, caseType) ? getCandidates() : new Candidate[0];
        }

        public Candidate[] getCandidates(String input, int caseType) {
            return convert(input, caseType) ? getCandidates() : new Candidate[0];
        }

        public Candidate[] getCandidates(int caseType) {
            return convert(caseType) ? getCandidates() : new Candidate[0];
        }
    }

}
