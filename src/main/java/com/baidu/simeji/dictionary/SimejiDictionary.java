/*
 * Wraps a native input engine as a word-suggestion dictionary for one language at a time, kept as
 * a single static instance. Construction loads the native libraries when the current language
 * allows it. initEngine must then run on a worker thread to create the engine over the language's
 * dictionary folder, open a session and hand the engine the letter keys of the current keyboard
 * layout. Typed words and their touch coordinates go to the session and come back as ranked
 * suggestions. Select, enter, reset and history calls go to the same session, and close tears down
 * the session, the engine and the shared instance.
 */
package com.baidu.simeji.dictionary;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.PrevWordsInfo;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.SimejiLog;
import com.baidu.simeji.dictionary.ability.UserAbility;
import com.baidu.simeji.dictionary.engine.Candidate;
import com.baidu.simeji.dictionary.engine.Ime;
import com.baidu.simeji.dictionary.engine.Ime.Session;
import com.baidu.simeji.dictionary.engine.KeyStroke;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.inputview.InputViewSizeUtil;
import com.baidu.simeji.util.ExternalSignalReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimejiDictionary extends Dictionary implements UserAbility {
    /**
     * Static, so a successful load is shared by every later instance and the libraries are not
     * loaded again; a failed load stays false and is retried on the next construction.
     */
    private static boolean mLibIsLoad = false;
    private Ime engine;
    private Session session;
    private String mDicDir = "";
    /**
     * Set by initEngine and cleared by close; getSuggestions still checks engine and session
     * because this turns true even when engine creation failed.
     */
    private boolean mEngineEnable = false;
    /**
     * Language of the current shared instance; getInstance compares against it, and destroyEngine
     * resets it to empty.
     */
    private static String mLang = "";
    /**
     * Id of the thread that last ran createEngine, so failure reports can note when a later step
     * runs on a different thread.
     */
    private long mThreadId;
    private static SimejiDictionary mInstance = null;

    private SimejiDictionary(String lang, String type) {
        super(type);
        // Each language gets its own folder under the app's files dir at dict/<lang>, used as both
        // the system and the user dictionary folder.
        mDicDir = new File(App.instance.getApplicationContext().getFilesDir().getAbsolutePath() + "/dict/" + lang).getAbsolutePath();
        if (!mLibIsLoad) {
            loadLib();
        }
    }

    private void loadLib() {
        // Loading is attempted only when the current language may use this dictionary; otherwise
        // mLibIsLoad stays false.
        if (DictionaryUtils.canSwitchOwnDictionary(DictionaryUtils.getCurrLang())) {
            try {
                // The runtime library is loaded before the engine library; UnsatisfiedLinkError is
                // caught alongside Exception because a missing or broken native library raises an
                // Error, not an Exception.
                System.loadLibrary("gnustl_shared");
                System.loadLibrary("simeji_ime");
                mLibIsLoad = true;
            } catch (Exception | UnsatisfiedLinkError e) {
                Log.d("SimejiDictionary", "Load own dictionary error");
                mLibIsLoad = false;
            }
        }
    }

    /**
     * With an empty or null lang this returns the root dict folder, otherwise its per-language
     * subfolder, both as absolute paths; e.g. lang "en" gives <filesDir>/dict/en.
     */
    public static String getDictDir(String lang) {
        String dir = "";
        if (TextUtils.isEmpty(lang)) {
            dir = App.instance.getApplicationContext().getFilesDir() + "/dict/";
            dir = new File(dir).getAbsolutePath();
        } else {
            dir = App.instance.getApplicationContext().getFilesDir() + "/dict/" + lang;
            dir = new File(dir).getAbsolutePath();
        }
        return dir;
    }

    /**
     * A new instance is built only when lang differs from the last requested one, whose engine is
     * closed; with the same lang the existing instance is returned and type is ignored.
     */
    public static SimejiDictionary getInstance(String lang, String type) {
        if (mInstance == null) {
            mInstance = new SimejiDictionary(lang, type);
        } else if (!SimejiDictionary.mLang.equals(lang)) {
            // close reaches destroyEngine, which also nulls mInstance and empties mLang, so the
            // reassignment right after it is required.
            mInstance.close();
            mInstance = new SimejiDictionary(lang, type);
        }
        SimejiDictionary.mLang = lang;
        return mInstance;
    }

    @Override
    public boolean isInitialized() {
        return mEngineEnable;
    }

    public boolean isLibLoaded() {
        return mLibIsLoad;
    }

    /**
     * The order matters: the session and the key layout both need the engine. mEngineEnable turns
     * true even if creation failed.
     */
    public void initEngine() {
        createEngine();
        openSession();
        setKeys();
        mEngineEnable = true;
    }

    /**
     * 创建引擎对象必须保证在子线程中进行
     */
    @WorkerThread
    private void createEngine() {
        // Returns null if the native side fails; the later steps check for null rather than
        // catching an exception.
        engine = Ime.create(getLangCodeInEngine(), getSysDicDir(), getUserDicDir());
        if (null != engine) {
            // The words the user added or liked in the word ranking.
            engine.setProperty("user_words", ExternalSignalReceiver.getLocalWordLines(App.instance));
        }
        // Recorded even when creation failed, for the thread comparison in the failure reports.
        mThreadId = Thread.currentThread().getId();
    }

    private int getLangCodeInEngine() {
        return Ime.LANG_DEFALT;
    }

    private String getSysDicDir() {
        return mDicDir;
    }

    private String getUserDicDir() {
        return mDicDir;
    }

    @WorkerThread
    private void openSession() {
        // Retries creation once when the engine is missing; if it is still null, no session exists
        // and the failure is reported.
        if (null == engine) {
            createEngine();
        }
        if (null != engine) {
            session = engine.createSession();
        } else {
            String info = "Bug #34285-SimejiDictionary.class--Ime create fail.  in openSession()";
            if (mThreadId != Thread.currentThread().getId())
                info += "---线程不同";
            SimejiLog.uploadException(info);
        }
    }

    @WorkerThread
    private void setKeys() {
        // The layout is built even when the engine is null; only the hand-off to the engine is
        // skipped.
        Key[] keys = createKeyboard(App.instance.getApplicationContext());
        if (null != engine) {
            engine.setKeyboardLayout(keys);
        } else {
            String info = "SimejiDictionary.class----setKeys()--engine为空";
            if (mThreadId != Thread.currentThread().getId())
                info += "---线程不同";
            SimejiLog.uploadException(info);
        }
    }

    private void closeSession() {
        // Destroying the session needs the engine, which is why close runs this before
        // destroyEngine.
        if (null != engine && null != session) {
            engine.destroySession(session);
            session = null;
        }
    }

    private void destroyEngine() {
        if (null != engine)
            engine.destroy();
        engine = null;
        // Clearing the shared instance and language makes the next getInstance build a fresh
        // dictionary, whatever language it asks for.
        mInstance = null;
        mLang = "";
    }

    @WorkerThread
    @Override
    public ArrayList<SuggestedWordInfo> getSuggestions(WordComposer codes,
            PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion,
            int sessionId, float[] inOutLanguageWeight) {

        String input = codes.getTypedWord();
        // All-upper is checked first, so it wins over the other cases.
        int type = Ime.CASE_NORMAL;
        if (codes.isAllUpperCase()) {
            type = Ime.CASE_UPPER;
        } else if (codes.wasAutoCapitalized()) {
            type = Ime.CASE_AUTO_CAPITAL;
        } else if (!TextUtils.isEmpty(input) && Character.isUpperCase(input.charAt(0))) {
            type = Ime.CASE_CAPITAL;
        }
        ArrayList<SuggestedWordInfo> suggestedWordInfoList = new ArrayList<>();
        Candidate[] candidates;
        boolean pickupIsPredict = false;
        if (!TextUtils.isEmpty(input)) {
            // Coordinates pair with the typed letters by index; if any letter is not ASCII a-z or
            // A-Z, keyStrokes is null and is passed on as null.
            KeyStroke[] keyStrokes = getKeyStrokes(codes.getTypedWord(),
                    codes.getInputPointers().getXCoordinates(),
                    codes.getInputPointers().getYCoordinates());
            // Without an enabled engine and an open session, no candidates come back and the
            // result is empty.
            if (mEngineEnable && null != session && null != engine) {
                candidates = session.getCandidates(input, keyStrokes, type);
            } else {
                candidates = null;
            }
        } else {
            // An empty typed word with pending input events returns the empty list without asking
            // the engine.
            if (null != codes.getEvents() && codes.getEvents().size() != 0) {
                return suggestedWordInfoList;
            }
            // While a rejected batch-mode suggestion is pending, no predictions are offered.
            String rejectedSuggestion = codes.getRejectedBatchModeSuggestion();
            if (TextUtils.isEmpty(rejectedSuggestion)) {
                if (mEngineEnable && null != session && null != engine) {
                    // The single int argument is the case type, not a start index.
                    candidates = session.getCandidates(Ime.CASE_NORMAL);
                } else {
                    candidates = null;
                }
                // Only a non-empty prediction list marks the results as predictions and logs the
                // statistic event.
                if (null != candidates && candidates.length != 0) {
                    pickupIsPredict = true;
                    StatisticUtil.onEvent(100220);
                }
            } else {
                candidates = null;
            }
        }
        int length = candidates == null ? 0 : candidates.length;
        for (int i = 0; i < length; i++) {
            Candidate candidate = candidates[i];
            // The engine's order is kept: the score is length - 1 - i, so 3 candidates score 2, 1,
            // 0 and the first stays on top.
            SuggestedWordInfo suggestedWordInfo = new SuggestedWordInfo(candidate.text,
                    length - 1 - i,
                    0, this, 0, 0,
                    pickupIsPredict);
            // Each flag compares one masked bit field of the candidate's property with one value,
            // so a candidate is marked correct, predicted or neither, never both.
            suggestedWordInfo.mIsCorrect = candidate.getProperty(Candidate.CAND_MATCH_MASK) == Candidate.CAND_MATCH_CORRECT;
            suggestedWordInfo.mIsEmoji = candidate.getProperty(Candidate.CAND_TYPE_MASK) == Candidate.CAND_TYPE_EMOJI;
            suggestedWordInfo.mPickupIsPredict = pickupIsPredict;
            suggestedWordInfo.mCandidatePredict = candidate.getProperty(Candidate.CAND_MATCH_MASK) == Candidate.CAND_MATCH_PREDICT;
            suggestedWordInfoList.add(suggestedWordInfo);
        }
        return suggestedWordInfoList;
    }

    private KeyStroke[] getKeyStrokes(String word, int[] xCoordinates,
            int[] yCoordinates) {
        KeyStroke[] ret = null;
        // There are only as many strokes as there are both letters and x coordinates; e.g. "cat"
        // with 2 x coordinates yields 2 strokes and drops the t. yCoordinates must be at least
        // that long.
        int min = Math.min(word.length(), xCoordinates.length);
        ret = new KeyStroke[min];
        for (int i = 0; i < min; i++) {
            String letter = String.valueOf(word.charAt(i));
            // One non-letter among them discards all strokes and returns null, not a partial
            // array.
            if (!isAlphabet(letter)) {
                return null;
            } else
                ret[i] = new KeyStroke(word.charAt(i),
                        xCoordinates[i], yCoordinates[i]);
        }
        return ret;
    }

    @Override
    public boolean isInDictionary(String word) {
        // Always false; word lookups never reach the engine.
        return false;
    }

    @Override
    public void close() {
        closeSession();
        destroyEngine();
        // Clearing the flag makes getSuggestions stop querying until initEngine runs again.
        mEngineEnable = false;
        super.close();
    }

    @Override
    public void onSelect(String text) {

        // This call and the other session calls below are silently skipped when the engine or the
        // session is missing.
        if (session != null && engine != null) {
            session.select(text);
        }
    }

    @Override
    public void reset() {
        if (session != null && engine != null) {
            session.reset();
        }
    }

    @Override
    public void onEnter() {
        if (session != null && engine != null) {
            session.enter();
        }
    }

    @Override
    public void pushHistory(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // The committed text is wrapped as a candidate with itself as the reading, unknown
            // type and cost 0, for the engine's history.
            Candidate candidate = new Candidate(text.toString(), text.toString(), Candidate.CAND_TYPE_UNKNOWN, 0);
            if (session != null && engine != null) {
                session.pushHistory(candidate);
            }

        }

    }

    private Key[] createKeyboard(Context context) {
        // A blank EditorInfo builds the current subtype's layout with no editor-specific settings,
        // sized like the input view, with the voice key off and the language-switch key shown only
        // when several subtypes exist.
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, new EditorInfo());
        builder.setKeyboardGeometry(
                InputViewSizeUtil.getInputViewWidth(context),
                InputViewSizeUtil.getKeyboardHeight(context)
                );
        builder.setSubtype(SubtypeUtils.getCurrentSubtype(context));
        builder.setVoiceInputKeyEnabled(false);
        builder.setLanguageSwitchKeyEnabled(SubtypeUtils.hasMultiSubtype(context));
        KeyboardLayoutSet keyboardLayoutSet = builder.build();
        // Only keyboard 0 of the set is used, and of its sorted keys only those labelled with a
        // single ASCII letter reach the engine.
        List<Key> keys = keyboardLayoutSet.getKeyboard(0).getSortedKeys();
        List<Key> listAz = new LinkedList<>();
        for (Key key : keys) {
            if (isAlphabet(key.getLabel())) {
                listAz.add(key);
            }
        }
        Key[] keyArray = new Key[listAz.size()];
        listAz.toArray(keyArray);
        return keyArray;
    }

    private boolean isAlphabet(String label) {
        // Matches exactly one character a-z or A-Z, so labels like "ab", accented letters and
        // digits are rejected.
        return !TextUtils.isEmpty(label) && label.matches("[a-zA-Z]");
    }

}
