/*
 * Keeps the keyboard's language subtypes: a map from locale string to InputMethodSubtype, filled
 * once from the app's subtype profile, and an ordered list of enabled locales saved in shared
 * preferences as one comma-joined string. The last entry of that list is the current subtype and
 * the first is the one the "last" switch brings back, so every switch reorders the list and then
 * saves it. Every public entry point except getDisplayName(subtype, ...) runs the lazy initializer
 * first, which also seeds the enabled list from the system locale when nothing is stored. Switches
 * made through the String overload or the last and next switches then refresh the candidate bar
 * and notify the IME.
 */
package com.baidu.simeji.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;
import com.baidu.simeji.App;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.inputmethod.impl.SimejiSubtypeWrapper;
import com.baidu.simeji.inputview.CandidateViewController;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.util.ConditionUtils;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SubtypeUtils {
    /**
     * Compared with the system locale's language to decide whether "en_US" must be put ahead of it
     * in the default list.
     */
    private static final String LANGUAGE_EN = Locale.ENGLISH.getLanguage();
    public static final String KEY_ENABLE_SUBTYPE = "key_enable_subtype";
    public static final String KEY_SUBTYPE_DOWNLOAD_FINISH = "key_subtype_download_finish";
    public static final String PROFILE_ENABLE_SUBTYPE = "profile_enable_subtype";
    public static final String KEYBOARD_MODE = "keyboard";
    public static final String EXTRA_VALUE_OF_DUMMY_NO_LANGUAGE_SUBTYPE = "KeyboardLayoutSet=" + "qwerty" + ","
            + "AsciiCapable" + "," + "EnabledWhenDefaultIsNotAsciiCapable" + "," + "EmojiCapable";
    public static final int SUBTYPE_ID_OF_DUMMY_NO_LANGUAGE_SUBTYPE = -572473389;

    /**
     * Set to true before the maps are filled, so the getSubtypeOfLocale calls made during
     * initialization return at once instead of re-entering; resetLocale clears it to force a
     * reload.
     */
    private static boolean INITIALIZED = false;
    /**
     * Locale string to subtype, such as "en_US" or "zz"; a lookup here decides whether a locale
     * counts as known at all.
     */
    private static final Map<String, InputMethodSubtype> SUBTYPE_MAP = new HashMap<>();
    /**
     * Enabled locales in use order: the last element is the current subtype, the first is the one
     * switchToLastSubtype brings back.
     */
    private static final List<String> ENABLE_LOCALE_LIST = new ArrayList<>();
    /**
     * Fixed display names by locale, checked before the subtype's own name; it is filled only
     * during initialization.
     */
    private static final HashMap<String, CharSequence> DISPLAYNAME_MAP = new HashMap<>();
    /**
     * Fallback used by getNoLanguageSubtype when the parsed map has no "zz" entry.
     */
    public static final InputMethodSubtype DUMMY_NO_LANGUAGE_SUBTYPE = InputMethodSubtypeCompatUtils.newInputMethodSubtype(R.string.subtype_no_language_qwerty,
            R.drawable.ic_ime_switcher_dark, "zz", KEYBOARD_MODE, EXTRA_VALUE_OF_DUMMY_NO_LANGUAGE_SUBTYPE, false, false, SUBTYPE_ID_OF_DUMMY_NO_LANGUAGE_SUBTYPE);

    /**
     * Loads the subtype map, then the enabled list from preferences; when nothing is stored it
     * builds a default from the system locale and saves it. Example: for de_DE the default is
     * "en_US,de_DE" if that locale is known, else "en_US,de" if only "de" is known, else "en_US";
     * for en_GB with a known entry the English prefix is skipped and the result is just "en_GB".
     * The system locale is put last, so it starts as the current subtype.
     */
    private static synchronized void initIfNecessary(Context context) {
        if (!INITIALIZED) {
            synchronized (SubtypeUtils.class) {
                if (!INITIALIZED) {
                    INITIALIZED = true;
                    // Clearing makes a rerun after resetLocale rebuild from scratch rather than
                    // merge with old entries.
                    SUBTYPE_MAP.clear();
                    ENABLE_LOCALE_LIST.clear();

                    SimejiSubtypeWrapper subtypeWrapper = new SimejiSubtypeWrapper(context);
                    subtypeWrapper.parseSubtypeProfileFromContext(SUBTYPE_MAP);

                    SharedPreferences shared = context.getSharedPreferences(PROFILE_ENABLE_SUBTYPE, Context.MODE_PRIVATE);
                    String localeString = shared.getString(KEY_ENABLE_SUBTYPE, null);
                    if (TextUtils.isEmpty(localeString)) {
                        Locale sysLocale = Locale.getDefault();

                        StringBuffer buffer = new StringBuffer();
                        if (getSubtypeOfLocale(context, sysLocale.toString()) != null) {
                            if (!LANGUAGE_EN.equals(sysLocale.getLanguage())) {
                                buffer.append("en_US");
                            }
                            if (buffer.length() > 0) {
                                buffer.append(",");
                            }
                            buffer.append(sysLocale.toString());
                        } else if (getSubtypeOfLocale(context, sysLocale.getLanguage()) != null) {
                            if (!LANGUAGE_EN.equals(sysLocale.getLanguage())) {
                                buffer.append("en_US");
                            }
                            if (buffer.length() > 0) {
                                buffer.append(",");
                            }
                            buffer.append(sysLocale.getLanguage());
                        } else {
                            buffer.append("en_US");
                        }
                        localeString = buffer.toString();
                        // apply writes in the background; later calls read the in-memory list
                        // filled below, not the preference.
                        shared.edit().putString(KEY_ENABLE_SUBTYPE, localeString).apply();
                    }

                    // Stored order is kept, so the locale that was last when saved is current
                    // again after a restart.
                    String[] localeArray = localeString.split(",");
                    Collections.addAll(ENABLE_LOCALE_LIST, localeArray);

                    DISPLAYNAME_MAP.put("en_US", "English (USA)");
                    DISPLAYNAME_MAP.put("eo", "Esperanto");
                    DISPLAYNAME_MAP.put("uk", "Україна");
                    DISPLAYNAME_MAP.put("ru", "Русский");
                    DISPLAYNAME_MAP.put("hi", "हिन्दी");
                    DISPLAYNAME_MAP.put("in", "Bahasa Indonesia");
                    DISPLAYNAME_MAP.put("tr", "Türkçe");
                    DISPLAYNAME_MAP.put("bn_IN", "বাংলা (ভারত)");
                    DISPLAYNAME_MAP.put("de", "Deutsch");
                    DISPLAYNAME_MAP.put("de_CH", "Deutsch (Schweiz)");
                    DISPLAYNAME_MAP.put("it", "Italiano");
                    DISPLAYNAME_MAP.put("fr", "Français");
                    DISPLAYNAME_MAP.put("fr_CA", "Français (Canadien)");
                    DISPLAYNAME_MAP.put("pl", "Polski");
                    DISPLAYNAME_MAP.put("th", "ไทย");
                    DISPLAYNAME_MAP.put("ta_IN", "தமிழ் (இந்தியா)");
                    DISPLAYNAME_MAP.put("en_IN", "English (India)");
                    DISPLAYNAME_MAP.put("en_GB", "English (UK)");
                    DISPLAYNAME_MAP.put("pt_BR", "Português (Brasil)");
                    DISPLAYNAME_MAP.put("pt_PT", "Português (Portugal)");
                    DISPLAYNAME_MAP.put("es", "Español");
                    DISPLAYNAME_MAP.put("es_419", "Español (América Latina)");
                    DISPLAYNAME_MAP.put("es_US", "Español (USA)");
                    DISPLAYNAME_MAP.put("vi", "Việt");
                    DISPLAYNAME_MAP.put("ar", "العربية");
                    DISPLAYNAME_MAP.put("mr_IN", "मराठी Marāṭhī (भारत)");
                    DISPLAYNAME_MAP.put("ml_IN", "മലയാളലിപി (ഇന്ത്യ)");
                    DISPLAYNAME_MAP.put("ms_MY", "Bahasa Malaysia");
                }
            }
        }
    }


    @NonNull
    public static InputMethodSubtype getCurrentSubtype(Context context) {
        initIfNecessary(context);

        InputMethodSubtype subtype = null;
        if (ENABLE_LOCALE_LIST.size() > 0) {
            subtype = getSubtypeOfLocale(context, ENABLE_LOCALE_LIST.get(ENABLE_LOCALE_LIST.size() - 1));
        }
        if (subtype == null) {
            subtype = getNoLanguageSubtype(context);
        }

        return subtype;
    }

    @NonNull
    public static InputMethodSubtype getNoLanguageSubtype(Context context) {
        initIfNecessary(context);

        // "zz" is the locale of the no-language subtype
        InputMethodSubtype subtype = getSubtypeOfLocale(context, "zz");
        if (subtype == null) {
            subtype = DUMMY_NO_LANGUAGE_SUBTYPE;
        }
        return subtype;
    }

    @NonNull
    public static Map<String, InputMethodSubtype> getSubtypeMap(Context context) {
        initIfNecessary(context);

        // Returns the shared map itself, so changes made by a caller affect every later lookup.
        return SUBTYPE_MAP;
    }

    @NonNull
    public static List<String> getEnableLanguageList(Context context) {
        initIfNecessary(context);

        // Returns the shared list itself; changing it without going through saveEnableLanguage
        // leaves the stored preference out of date.
        return ENABLE_LOCALE_LIST;
    }

    @NonNull
    public static List<InputMethodSubtype> getEnableSubtypeList(Context context) {
        initIfNecessary(context);

        List<InputMethodSubtype> enableList = new ArrayList<>();
        for (String locale : ENABLE_LOCALE_LIST) {
            InputMethodSubtype find = getSubtypeOfLocale(context, locale);
            if (find != null) {
                enableList.add(find);
            }
        }
        List<InputMethodSubtype> list = new ArrayList<>();
        Map<String, InputMethodSubtype> map = new TreeMap<>();
        for (int i = enableList.size() - 1; i >= 0; i--) {
            InputMethodSubtype subtype = enableList.get(i);
            if (i == enableList.size() - 1) {
                list.add(subtype);
            } else {
                // Keying by display name means two subtypes with the same name keep only the one
                // with the lower list index, because the loop runs backwards and that one is put
                // last.
                map.put(getDisplayName(subtype, context, context.getPackageName(), context.getApplicationInfo()).toString(), subtype);
            }
        }
        for (String key : map.keySet()) {
            list.add(0, map.get(key));
        }
        return list;
    }

    /**
     * Finds the subtype's locale by reference equality against the map values and moves it to the
     * end, making it current; if no entry matches, the order is unchanged but the list is still
     * saved. This overload does not refresh the views; the String overload does.
     */
    public static void switchToSubtype(@NonNull Context context, InputMethodSubtype subtype) {
        initIfNecessary(context);

        // Find current subtype locale
        String currentLocale = null;
        for (Map.Entry<String, InputMethodSubtype> entry : SUBTYPE_MAP.entrySet()) {
            if (subtype == entry.getValue()) {
                currentLocale = entry.getKey();
                break;
            }
        }

        // Set this locale as current subtype
        if (currentLocale != null) {
            // Remove-then-add leaves a once-listed locale listed once, and also enables a known
            // locale that was not listed yet.
            ENABLE_LOCALE_LIST.remove(currentLocale);
            ENABLE_LOCALE_LIST.add(currentLocale);
        }

        saveEnableLanguage(context);
    }

    /**
     * Records the map key of a finished download under its own preference key, only when the name
     * resolves to a known subtype; the enabled list is not touched.
     */
    public static void onSubtypeDownloadFinish(@NonNull Context context, String subtype) {
        InputMethodSubtype findSubtype = getSubtypeOfLocale(context, subtype);
        initIfNecessary(context);
        String currentLocale = null;
        for (Map.Entry<String, InputMethodSubtype> entry : SUBTYPE_MAP.entrySet()) {
            if (findSubtype == entry.getValue()) {
                currentLocale = entry.getKey();
                break;
            }
        }
        if (currentLocale != null) {
            context.getSharedPreferences(PROFILE_ENABLE_SUBTYPE, Context.MODE_PRIVATE)
                    .edit().putString(KEY_SUBTYPE_DOWNLOAD_FINISH, currentLocale).apply();
        }
    }

    public static void switchToSubtype(@NonNull Context context, String locale) {
        InputMethodSubtype subtype = getSubtypeOfLocale(context, locale);
        switchToSubtype(context, subtype);

        // The refresh runs after the save, so getCurrentSubtype inside it already sees the new
        // last entry.
        doSubtypeChangeTask(context);
    }

    /**
     * Moves the first entry to the end: [en_US, fr] with fr current becomes [fr, en_US], so
     * repeated calls toggle two languages, and [a, b, c] becomes [b, c, a]. Expects a non-empty
     * list, since get(0) throws on an empty one.
     */
    public static void switchToLastSubtype(@NonNull Context context) {
        initIfNecessary(context);

        // Set this locale as current subtype
        String lastLocale = ENABLE_LOCALE_LIST.get(0);
        if (lastLocale != null) {
            ENABLE_LOCALE_LIST.remove(lastLocale);
            ENABLE_LOCALE_LIST.add(lastLocale);
        }

        saveEnableLanguage(context);

        doSubtypeChangeTask(context);
    }

    /**
     * Refreshes the candidate bar, the keyboard and the own dictionary for the new current
     * subtype. It does nothing beyond ConditionUtils when no controller or IME exists.
     */
    private static void doSubtypeChangeTask(Context context) {
        CandidateViewController controller = InputViewSwitcher.getInstance().getCandidateController();
        if (controller != null) {
            SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
            if (ime == null) {
                return;
            }
            InputMethodSubtype subtype = getCurrentSubtype(ime);
            String local = subtype.getLocale();
            // Substring tests on the locale string; for these locales the candidate_mushroom red
            // point is always turned off.
            if (local.contains("th")
                    || local.contains("uk")
                    || local.contains("ru")
                    || local.contains("ar")
                    || local.contains("mr_IN")
                    || local.contains("hi")
                    || local.contains("ta_IN")
                    || local.contains("bn_IN")
                    || local.contains("ml_IN")) {
                RedPointManager.getInstance().putRedPoint("candidate_mushroom", false);
            } else {
                String candidateThemeRedPoint = SimejiMultiProcessPreference.getStringPreference(context,
                        "red_point_candidate_theme", "show");
                String candidateMushRoomRedPoint = SimejiMultiProcessPreference.getStringPreference(context,
                        "red_point_candidate_mushroom", "0");
                // Otherwise the red point shows only when the theme preference is empty and the
                // mushroom preference is still "0"; with the defaults "show" and "0", an unset
                // theme preference keeps it hidden.
                if (TextUtils.isEmpty(candidateThemeRedPoint) && candidateMushRoomRedPoint.equals("0")) {
                    RedPointManager.getInstance().putRedPoint("candidate_mushroom", true);
                } else {
                    RedPointManager.getInstance().putRedPoint("candidate_mushroom", false);
                }
            }
            controller.refreshMushroom();
            ime.onSubtypeChanged();
        }
        // ConditionUtils is reinitialized with the current editor info whenever an IME exists,
        // even when no candidate controller was found above.
        if (InputViewSwitcher.getInstance().getSimejiIME() != null) {
            ConditionUtils.init(context, InputViewSwitcher.getInstance().getSimejiIME().getCurrentInputEditorInfo());
        }
    }

    /**
     * Returns the first entry, which switchToLastSubtype would make current; throws on an empty
     * list.
     */
    public static String getLastSubtype(@NonNull Context context) {
        initIfNecessary(context);

        return ENABLE_LOCALE_LIST.get(0);
    }

    /**
     * Rotates the other way: the last entry moves to the front, so [a, b, c] becomes [c, a, b] and
     * b becomes current.
     */
    public static void switchToNextSubtype(@NonNull Context context) {
        initIfNecessary(context);

        String nextLocale = ENABLE_LOCALE_LIST.get(ENABLE_LOCALE_LIST.size() - 1);
        if (nextLocale != null) {
            ENABLE_LOCALE_LIST.remove(nextLocale);
            ENABLE_LOCALE_LIST.add(0, nextLocale);
        }

        saveEnableLanguage(context);

        doSubtypeChangeTask(context);
    }

    public static String getNextSubtype(@NonNull Context context) {
        initIfNecessary(context);

        // The second-to-last entry, which is exactly what switchToNextSubtype makes current; with
        // one entry, max clamps the index to 0 and that entry is returned.
        return ENABLE_LOCALE_LIST.get(Math.max(ENABLE_LOCALE_LIST.size() - 2, 0));
    }

    public static void addLocaleToEnableList(Context context, String locale) {
        initIfNecessary(context);

        // Only known locales are added, and appending puts the new locale at the end, so it also
        // becomes current.
        if (getSubtypeOfLocale(context, locale) != null) {
            ENABLE_LOCALE_LIST.add(locale);
            saveEnableLanguage(context);
        }
    }

    public static void removeLocaleToEnableList(Context context, String locale) {
        initIfNecessary(context);

        // Removing the last locale makes the one before it current.
        if (getSubtypeOfLocale(context, locale) != null) {
            ENABLE_LOCALE_LIST.remove(locale);
            saveEnableLanguage(context);
        }
    }

    private static void saveEnableLanguage(Context context) {
        // With an empty list nothing is written, so the stored string keeps its previous value.
        if (ENABLE_LOCALE_LIST.size() == 0) {
            return;
        }

        // The current locale is also written through SimejiMultiProcessPreference under
        // key_current_subtype, separately from the enabled-list profile.
        SimejiMultiProcessPreference.saveStringPreference(context, "key_current_subtype", ENABLE_LOCALE_LIST.get(ENABLE_LOCALE_LIST.size() - 1));
        SharedPreferences shared = context.getSharedPreferences(PROFILE_ENABLE_SUBTYPE, Context.MODE_PRIVATE);
        StringBuffer buffer = new StringBuffer();
        boolean isFirstLocale = true;
        for (String locale : ENABLE_LOCALE_LIST) {
            if (isFirstLocale) {
                isFirstLocale = false;
            } else {
                buffer.append(",");
            }
            buffer.append(locale);
        }
        // Joined with commas in list order, the same format the initializer splits.
        shared.edit().putString(KEY_ENABLE_SUBTYPE, buffer.toString()).apply();
    }

    @Nullable
    public static InputMethodSubtype getSubtypeOfLocale(Context context, String locale) {
        initIfNecessary(context);

        // Null when the locale is unknown; the initializer relies on this to pick its default
        // locales.
        return SubtypeUtils.SUBTYPE_MAP.get(locale);
    }

    public static boolean hasMultiSubtype(Context context) {
        initIfNecessary(context);
        // True only with two or more entries, counting repeated locales separately.
        return ENABLE_LOCALE_LIST.size() > 1;
    }

    /**
     * Clearing the flag makes the next init reparse the profile and reread the saved list; if that
     * preference is empty, a fresh default is built from the current system locale.
     */
    public static void resetLocale(Context context) {
        INITIALIZED = false;
        initIfNecessary(context);
    }

    /**
     * Uses the fixed name from DISPLAYNAME_MAP first, then the subtype's own name; a null subtype
     * gives "". This does not run the initializer, so before the first init the fixed map is empty
     * and the subtype's own name is used.
     */
    public static CharSequence getDisplayName(InputMethodSubtype subtype, Context context, String packageName, ApplicationInfo appInfo) {
        CharSequence ret = "";
        if (subtype != null) {
            ret = DISPLAYNAME_MAP.get(subtype.getLocale());
            if (TextUtils.isEmpty(ret)) {
                ret = subtype.getDisplayName(context, packageName, appInfo);
            }
        }
        return ret;
    }

    /**
     * Looks the locale string up in the fixed map, and otherwise resolves it through App.instance;
     * when that context is null and the map has no entry, the result is null rather than "".
     */
    public static CharSequence getDisplayName(String localeString) {
        CharSequence ret = "";
        if (localeString != null) {
            ret = DISPLAYNAME_MAP.get(localeString);
            Context context = App.instance;
            if (TextUtils.isEmpty(ret) && context != null) {
                InputMethodSubtype subtype = getSubtypeOfLocale(context, localeString);
                if (subtype != null) {
                    ret = subtype.getDisplayName(context, context.getPackageName(), context.getApplicationInfo());
                }
            }
        }
        return ret;
    }
}
