/*
 * Manages the keyboard's per-language dictionary files under the app's files directory in
 * /dict/<lang>/: the main.mp3 file, plus sys.dic and emoji.dic for languages whose list entry has
 * the own-dictionary type. A JSON list, fetched from a server and cached as dictsDataNew, maps
 * each language to download links and MD5 values; it is parsed lazily into the static
 * newDictionarysBean and reset to null whenever a new list is saved. Downloads are started only
 * when the stored MD5 preference differs from the list's MD5 or the file is missing. On success,
 * checkIfDownloadSucc stores the new MD5 and broadcasts an install intent. Bundled English
 * dictionaries are copied from assets and checked against resource MD5s before the list is
 * refreshed.
 */
package com.baidu.simeji.dictionary.manager;

import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.baidu.simeji.App;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.MD5Utils;
import com.baidu.simeji.dictionary.DataConverter;
import com.baidu.simeji.dictionary.SimejiDictionary;
import com.baidu.simeji.dictionary.bean.DictionaryBean;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.inputmethod.dictionary.DictionaryInstallReceiver;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.fly.duemojikeyboard.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DictionaryUtils {
    private static final String DICTS_DATA_NEW_PATH = "dictsDataNew";
    private static final String DICTS_DATA_OLD_PATH = "dictsDataOld";
    private static final String KEY_DICTS_DATA_NEW = "dicts_data_new";
    private static final String GOOGLE_DIC_MD5_PREFIX = "google_dic_md5_";
    private static final String EMOJI_DIC_MD5_PREFIX = "emoji_dic_md5_";
    private static final String SYSTEM_DIC_MD5_PREFIX = "system_dic_md5_";
    private static final String SYS_DIC_FILE_NAME = "sys.dic";
    private static final String EMOJI_DIC_FILE_NAME = "emoji.dic";
    private static final String DEFAULT_LANGUAGE_EN = "en";
    private static final String PRESET_DICTS_DATA_MD5_VALUE = "c00dc6535e51db2666e548d582b45b85";
    private static final String PRESET_GOOGLE_DICT_MD5_VALUE = "ae38f72f42f8b960c41e076cc22ebdd2";
    private static final int SERVER_CORRECT_NO = 0;
    /**
     * Starts at -1 so the first switch check always passes the time window; resetLastRetrieveTime
     * puts it back to force the next check.
     */
    private static long mLastRetrieveTime = -1;
    private static String mSwitch = "1";
    public static final String KEY_DICTIONARY_SWITCH = "own_dictionary_switch";
    public static final String OWN_SWITCH_OPEN = "1";
    public static final String OWN_SWITCH_CLOSE = "0";
    public static final String KEY_DICTIONARY_SWITCH_HAS_UPDATE = "own_dictionary_switch_already_update";
    /**
     * Two minutes in milliseconds (120000), the shortest gap between two runs of
     * retrieveOwnDictSwitch.
     */
    private static final int RETRIEVE_SWITCH_THRESHOLD = 2 * 60 * 1000;
    /**
     * Own-dictionary switch used when sUseLocalConfig is true; otherwise mSwitch decides.
     */
    private static boolean sOwnDict = true;
    private static boolean sUseLocalConfig = false;

    public static final String DICTIONARY_DIR = "/dict/";
    public static final String GOOGLE_DIC_FILE_NAME = "main.mp3";


    /**
     * Lazily parsed copy of the dictsDataNew file; null means it is not loaded yet or must be
     * re-read after requestData saves a new list.
     */
    private static DictionaryBean newDictionarysBean = null;

    static {
        // Runs once when the class loads, so App.instance must already be set. A stored install
        // version code above 79 switches to the local config and also writes "1" to the switch
        // preference; otherwise the default 0 keeps the time-based switch path.
        int currCode = SimejiMultiProcessPreference.getIntPreference(App.instance, "key_install_version_code", 0);
        if (currCode > 79) {
            sUseLocalConfig = true;    //安装版本号大于79时使用本地配置，否则仍旧使用线上控制
            sOwnDict = true;
            SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), KEY_DICTIONARY_SWITCH, sOwnDict ? OWN_SWITCH_OPEN : OWN_SWITCH_CLOSE);
        }
    }

    //判断是否是预置语言
    public static boolean isPredefinedLanguage(String lang) {
        // Substring test, not an exact match: "en" and "en_US" both return true, "fr" returns
        // false, and null returns false.
        return lang != null && lang.contains(DEFAULT_LANGUAGE_EN);
    }

    /**
     * Decides, after a download, whether the language now has a complete usable set. For an
     * own-type entry, the switch must be open and both sys.dic and emoji.dic present; for any
     * other type, main.mp3 must be present. Because getDictionaryListEntity falls back to a
     * default entity, bean is not null in that path.
     */
    private static boolean shouldResetDictionary(String locale) {
        boolean result = false;
        checkIfNeedRetreveNewDictionaryBean();
        DictionaryBean.DataEntity.ListEntity bean = getDictionaryListEntity(locale);
        if (bean != null) {
            if (bean.getType().equals(TYPE_OWN_DICT)) {  //如果是自有词库
                result = canSwitchOwnDictionary(locale);
            } else { // Google词库
                result = isGoogleDictExist(locale);
            }
        }
        return result;
    }

    public static boolean canSwitchOwnDictionary(String locale) {
        return isOwnDictSwitchOpen() && isSystemDictExist(locale) && isEmojiDictExist(locale);
    }

    @DictionaryUtils.DICTIONARY_TYPE
    public static String getType() {
        checkIfNeedRetreveNewDictionaryBean();
        return getDictionaryListEntity(getCurrLang()).getType();
    }


    /**
     * Runs at most once per two-minute window; Math.abs lets the window also pass when the clock
     * moves backward. Each run sets mSwitch to open, and a local DictionaryUpdateReceiver
     * broadcast is sent only when the previous value was "0", so dictionaries are reloaded on a
     * close-to-open change.
     */
    private static void retrieveOwnDictSwitch() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - mLastRetrieveTime) > RETRIEVE_SWITCH_THRESHOLD) {
            String pre = mSwitch;
            mSwitch = OWN_SWITCH_OPEN;
            mLastRetrieveTime = now;

            //当自有词库开关由关闭变成开启的时候，则通知重新加载
            if (pre.equals(OWN_SWITCH_CLOSE) && mSwitch.equals(OWN_SWITCH_OPEN)) {
                Intent intent = new Intent(DictionaryUpdateReceiver.ACTION);
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(intent);
            }
        }
    }

    public static void resetLastRetrieveTime() {
        mLastRetrieveTime = -1;
    }

    /**
     * No-op under local config, where the switch never changes at run time.
     */
    public static void refreshOwnDictSwitch() {
        if (!sUseLocalConfig) {
            retrieveOwnDictSwitch();
        }
    }

    /**
     * Under the time-based path, this call may itself trigger retrieveOwnDictSwitch and its reload
     * broadcast before answering.
     */
    public static boolean isOwnDictSwitchOpen() {
        if (!sUseLocalConfig) {
            retrieveOwnDictSwitch();
            return mSwitch.equals(OWN_SWITCH_OPEN);
        } else {
            return sOwnDict;
        }
    }


    /**
     * Builds <filesDir>/dict/<locale>/<fileName>, for example <filesDir>/dict/en/sys.dic. The
     * locale is used as given, while download paths lower-case it, so callers should pass
     * lower-case codes.
     */
    private static boolean isDictExist(String locale, String fileName) {
        String dictPath = new StringBuilder(App.instance.getFilesDir().getAbsolutePath())
                .append(DICTIONARY_DIR)
                .append(locale).append(File.separator)
                .append(fileName).toString();
        return new File(dictPath).exists();
    }

    //判断Google词库是否存在
    public static boolean isGoogleDictExist(String locale) {
        return isDictExist(locale, GOOGLE_DIC_FILE_NAME);
    }

    //判断系统词库sys.dic是否存在
    public static boolean isSystemDictExist(String locale) {
        return isDictExist(locale, SYS_DIC_FILE_NAME);
    }

    //判断emoji词库emoji.dic是否存在
    public static boolean isEmojiDictExist(String locale) {
        return isDictExist(locale, EMOJI_DIC_FILE_NAME);
    }


    private static void retriveNewDictionarysBean() {
        newDictionarysBean = retriveDictionarysBean(getDictsDataNewPath());
    }

    /**
     * Returns null for a missing or empty file, which getDictionaryListEntity turns into the
     * default entity.
     */
    private static DictionaryBean retriveDictionarysBean(String path) {
        String str = readFile(path);
        Gson gson = new Gson();
        return !TextUtils.isEmpty(str) ? gson.fromJson(str, DictionaryBean.class) : null;
    }

    private static String readFile(String path) {
        return FileUtils.readFileContent(path);
    }

    /**
     * An IOException is swallowed and reported as false, so callers only see success or failure.
     */
    private static boolean writeFile(String path, String content) {
        boolean result = false;
        try {
            result = FileUtils.saveTextToStorage(path, content);
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Reads the file only while the cache is null; if the file is absent, the cache stays null and
     * the next call reads it again.
     */
    private static void checkIfNeedRetreveNewDictionaryBean() {
        if (newDictionarysBean == null) {
            retriveNewDictionarysBean();
        }
    }

    /**
     * Stored in the multi-process preferences, so other processes of the app see the same MD5
     * values.
     */
    public static void updateDictionaryMd5(String key, String md5) {
        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), key, md5);
    }

    //请求词库链接数据
    public static void requestData() {
        // The MD5 of the list already held is sent along so the server can compare versions. A
        // reply is used only when errno is 0 and the list is non-empty; any exception from the
        // fetch or parse is printed and leaves the files and cache as they were.
        try {
            String md5 = getDicsDataMd5Value();
            DataConverter converter = new DataConverter(
                    new HttpFetcher(
                            "https://dictionary-service.example/smallapp/dictDispatch/androidI18n/ownDict"
                                    + "?app_version=1029"
                                    + "&system_version=" + Build.VERSION.SDK_INT
                                    + "&device=android"
                                    + "&md5=" + md5));
            String raw = converter.fetch();
            Gson gson = new Gson();
            DictionaryBean result = gson.fromJson(raw, DictionaryBean.class);
            if (result.getErrno() == SERVER_CORRECT_NO && result.getData().getList() != null && result.getData().getList().size() != 0) {
                // The old list is read before anything is overwritten, so that its content can be
                // kept in dictsDataOld. The md5 preference is saved only once the new list is
                // written, so a failed write asks for the list again next time.
                String oldData = readFile(getDictsDataNewPath());
                writeFile(getDictsDataOldPath(), oldData);
                if (writeFile(getDictsDataNewPath(), raw)) {
                    updateDictionaryMd5(KEY_DICTS_DATA_NEW, result.getData().getMd5());
                }
                // Cleared even when writing the new file failed, so the next lookup re-reads
                // whatever dictsDataNew then holds.
                newDictionarysBean = null;  // 词库列表数据被更新，重新装载
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing off Wi-Fi. Each enabled subtype locale such as "en_US" is cut to "en" before
     * its dictionaries are checked, walking the list from last to first.
     */
    public static void downloadEnableLangDictionarys() {
        if (NetworkUtils.isWifi(App.instance.getApplicationContext())) {
            List<InputMethodSubtype> enableList = SubtypeUtils.getEnableSubtypeList(App.instance);
            for (int i = enableList.size() - 1; i >= 0; i--) {
                String locale = enableList.get(i).getLocale();
                checkIfUpdateDictionarys(DictionaryUtils.convertLocale2Lang(locale));
            }
        }
    }

    /**
     * <filesDir>/dict/dictsDataNew, the cached list that the lookups parse.
     */
    private static String getDictsDataNewPath() {
        return new StringBuilder().append(App.instance.getApplicationContext().getFilesDir())
                .append(DICTIONARY_DIR)
                .append(DICTS_DATA_NEW_PATH)
                .toString();
    }

    /**
     * Holds the previous list's content, written just before a new list replaces dictsDataNew.
     */
    private static String getDictsDataOldPath() {
        return new StringBuilder().append(App.instance.getApplicationContext().getFilesDir())
                .append(DICTIONARY_DIR)
                .append(DICTS_DATA_OLD_PATH)
                .toString();
    }

    //把预置的词库列表数据文件拷贝到files目录里, 并从assets目录下的dict/en目录拷贝sys.dic和emoji.dic
    public static void asyncCopyDataDictAndUpdate(final boolean predict) {
        // Three steps in order: the copy on a background thread, a broadcast on the UI thread when
        // the copy fully succeeded, then a list request and downloads on a background thread.
        // continueWith runs each next step whatever the previous result, so the request runs even
        // when predict is false or the copy failed.
        Task.callInBackground(new Callable<Boolean>() {
            private String[] mDictFileNameArray;
            private HashMap<String, String> mDictFileNameMd5Map = new HashMap<>();

            @Override
            public Boolean call() {
                boolean result = false;
                // With predict false nothing is copied and the result stays false, so no reload
                // broadcast is sent.
                if (predict) {
                    // The list file copy gets one retry; its result does not affect the task's
                    // result.
                    if (!copyData()) {
                        copyData();
                    }
                    Resources resources = App.instance.getResources();
                    if (resources != null) {
                        // Pairs the two resource arrays by index, so dictionary_md5 must have at
                        // least as many items as own_dictionary, e.g. names[0]="sys.dic" with
                        // md5[0].
                        mDictFileNameArray = resources.getStringArray(R.array.own_dictionary);
                        String[] fileNameMd5 = resources.getStringArray(R.array.dictionary_md5);
                        for (int i = 0; i < mDictFileNameArray.length; ++i) {
                            mDictFileNameMd5Map.put(mDictFileNameArray[i], fileNameMd5[i]);
                        }
                    }

                    // Each bundled dictionary gets one retry; a statistic event is recorded for
                    // whichever still failed, and the result is true only when both succeeded.
                    boolean sysDict = copySysDict();
                    if (!sysDict) {
                        sysDict = copySysDict();
                    }

                    boolean emojiDict = copyEmojiDict();
                    if (!emojiDict) {
                        emojiDict = copyEmojiDict();
                    }

                    if (!sysDict) {
                        StatisticUtil.onEvent(200114);
                    }
                    if (!emojiDict) {
                        StatisticUtil.onEvent(200115);
                    }

                    if (sysDict && emojiDict) {
                        result = true;
                    }

                }
                return result;
            }

            // Deletes any old sys.dic first, so a stale file cannot survive a failed copy. The
            // asset path is "dict/en/sys.dic", since substring(1) drops the leading slash. If the
            // copy fails or the file's MD5 differs from the resource value, including when no
            // value was loaded, the file is deleted and false is returned, so isSystemDictExist
            // then reports false.
            private boolean copySysDict() {
                final String dictSavePath = SimejiDictionary.getDictDir(DEFAULT_LANGUAGE_EN) + File.separator + SYS_DIC_FILE_NAME;
                File file = new File(dictSavePath);
                if (file.exists()) {
                    file.delete();
                }
                boolean res = FileUtils.copyAssetFileToDataDir(App.instance.getApplicationContext(), DICTIONARY_DIR.substring(1) + DEFAULT_LANGUAGE_EN + File.separator + SYS_DIC_FILE_NAME, dictSavePath);
                String md5 = mDictFileNameMd5Map.get(SYS_DIC_FILE_NAME);
                if (res) {
                    res = MD5Utils.getFileMD5String(file).equals(md5);
                }
                if (!res) {
                    file.delete();
                }
                return res;
            }

            // Same steps as copySysDict, for "dict/en/emoji.dic", checked against the emoji.dic
            // entry of the MD5 map.
            private boolean copyEmojiDict() {
                final String dictSavePath = SimejiDictionary.getDictDir(DEFAULT_LANGUAGE_EN) + File.separator + EMOJI_DIC_FILE_NAME;
                File file = new File(dictSavePath);
                if (file.exists()) {
                    file.delete();
                }
                boolean res = FileUtils.copyAssetFileToDataDir(App.instance.getApplicationContext(), DICTIONARY_DIR.substring(1) + DEFAULT_LANGUAGE_EN + File.separator + EMOJI_DIC_FILE_NAME, dictSavePath);
                String md5 = mDictFileNameMd5Map.get(EMOJI_DIC_FILE_NAME);
                if (res) {
                    res = MD5Utils.getFileMD5String(file).equals(md5);
                }
                if (!res) {
                    file.delete();
                }
                return res;
            }

            // Copies the bundled list from assets "dict/dictsDataNew" to the dictsDataNew file
            // under the dictionary directory.
            private boolean copyData() {
                return FileUtils.copyAssetFileToDataDir(App.instance.getApplicationContext(), DICTIONARY_DIR.substring(1) + DICTS_DATA_NEW_PATH, SimejiDictionary.getDictDir("") + File.separator + DICTS_DATA_NEW_PATH);
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                //success, need to reload dictionary sys/emoji
                if (task.getResult()) {
                    // Tells the local DictionaryUpdateReceiver that the bundled sys.dic and
                    // emoji.dic can be reloaded.
                    Intent intent = new Intent(DictionaryUpdateReceiver.ACTION);
                    LocalBroadcastManager.getInstance(App.instance).sendBroadcast(intent);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // Runs whether or not the copy and broadcast succeeded.
                asyncRequestDataAndDownloadDictionary();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Order matters: the list is refreshed first, so that the download checks read the new links
     * and MD5 values.
     */
    public static void asyncRequestDataAndDownloadDictionary() {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                requestData();
                downloadEnableLangDictionarys();
                return true;
            }
        });
    }

    //预置MD5值
    public static void presetDictionaryData() {
        // Stores the MD5s of the bundled English main.mp3 and bundled list, so the first request
        // and first main.mp3 check treat those files as current.
        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), getGoogleDicMd5Key(DEFAULT_LANGUAGE_EN), PRESET_GOOGLE_DICT_MD5_VALUE);
        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), KEY_DICTS_DATA_NEW, PRESET_DICTS_DATA_MD5_VALUE);
    }

    //Convert 'en_US' to 'en'
    public static String convertLocale2Lang(String locale) {
        // Keeps the text before the first underscore: "en_US" gives "en", "pt_BR" gives "pt", and
        // "en" stays "en". A null locale throws.
        String[] temp = locale.split("_");
        return temp[0];
    }

    //根据locale获取词库列表信息，包括语言名称，词库类型，系统词库(sys.dic)，Google词库(main.mp3)，emoji词库(emoji.dic)和其MD5值。
    public static DictionaryBean.DataEntity.ListEntity getDictionaryListEntity(String locale) {
        // Never returns null: the default entity is used when no list is loaded or no entry
        // matches. Matching ignores case, so "EN" finds an "en" entry, and the first of any
        // duplicate entries wins.
        checkIfNeedRetreveNewDictionaryBean();
        DictionaryBean.DataEntity.ListEntity defaultListEntity = DictionaryBean.DataEntity.ListEntity.getDefaultListEntity();
        DictionaryBean bean = newDictionarysBean;
        if (bean != null) {
            List<DictionaryBean.DataEntity.ListEntity> list = bean.getData().getList();
            for (int i = 0; i < list.size(); i++) {
                DictionaryBean.DataEntity.ListEntity entity = list.get(i);
                String tmp = entity.getLanguage();
                if (tmp.equalsIgnoreCase(locale)) {
                    return entity;
                }
            }
            return defaultListEntity;
        } else {
            return defaultListEntity;
        }
    }

    //提供Emoji词库MD5存储时的Key.
    public static String getEmojiDicMd5Key(String locale) {
        return EMOJI_DIC_MD5_PREFIX + locale;
    }

    //提供Google词库MD5存储时的Key.
    public static String getGoogleDicMd5Key(String locale) {
        return GOOGLE_DIC_MD5_PREFIX + locale;
    }

    //提供系统词库MD5存储时的Key.
    public static String getSystemDicMd5Key(String locale) {
        return SYSTEM_DIC_MD5_PREFIX + locale;
    }

    //获取系统词库MD5值.
    public static String getSystemDicMd5Value(String locale) {
        // The getters below default to "" when nothing is stored, so the case-insensitive compares
        // in the filters never see null.
        String key = getSystemDicMd5Key(locale);
        return SimejiMultiProcessPreference.getStringPreference(App.instance.getApplicationContext(), key, "");
    }

    //获取emoji词库MD5值.
    public static String getEmojiDicMd5Value(String locale) {
        String key = getEmojiDicMd5Key(locale);
        return SimejiMultiProcessPreference.getStringPreference(App.instance.getApplicationContext(), key, "");
    }

    //获取Google词库MD5值.
    public static String getGoogleDicMd5Value(String locale) {
        String key = getGoogleDicMd5Key(locale);
        return SimejiMultiProcessPreference.getStringPreference(App.instance.getApplicationContext(), key, "");
    }

    //获取词库列表文件dictsDataNew的MD5值.
    public static String getDicsDataMd5Value() {
        return SimejiMultiProcessPreference.getStringPreference(App.instance.getApplicationContext(), KEY_DICTS_DATA_NEW, "");
    }

    /**
     * Used from the Wi-Fi-only batch path. main.mp3 is checked for every language, while sys.dic
     * and emoji.dic are checked only on Wi-Fi, with the switch open, for own-type entries. A null
     * callback means mDownloadCall handles success.
     */
    public static void checkIfUpdateDictionarys(String locale) {
        if (locale != null) {
            DictionaryBean.DataEntity.ListEntity bean = getDictionaryListEntity(locale);
            checkIfUpdateGoogleDictionary(null, locale, bean.getGoogle().getUrl(), getGoogleDicMd5Key(locale), GOOGLE_DIC_FILE_NAME, bean.getGoogle().getMd5(), null, false);
            //判断是否是自有词库
            if (NetworkUtils.isWifi(App.instance.getApplicationContext()) && isOwnDictSwitchOpen() && bean.getType().equals(TYPE_OWN_DICT)) {
                checkIfUpdateSystemDictionary(null, locale, bean.getSys().getUrl(), getSystemDicMd5Key(locale), SYS_DIC_FILE_NAME, bean.getSys().getMd5(), null, false);
                checkIfUpdateEmojiDictionary(null, locale, bean.getEmoji().getUrl(), getEmojiDicMd5Key(locale), EMOJI_DIC_FILE_NAME, bean.getEmoji().getMd5(), null, false);
            }
        }
    }

    //检测对应语言词库是否有更新，如果有更新，则下载，否则不下载。自有词库只在WiFi环境下才从网络上下载。
    public static void checkIfUpdateDictionarys(String local, String locale, NetworkUtils.DownloadCallbackImpl downloadCall, boolean forceDownload) {
        // Like the one-argument version, but passes the caller's callback and force flag through,
        // and local is carried into the statistics event and download info. A null locale is not
        // guarded here.
        DictionaryBean.DataEntity.ListEntity bean = getDictionaryListEntity(locale);
        checkIfUpdateGoogleDictionary(local, locale, bean.getGoogle().getUrl(), getGoogleDicMd5Key(locale), GOOGLE_DIC_FILE_NAME, bean.getGoogle().getMd5(), downloadCall, forceDownload);

        if (NetworkUtils.isWifi(App.instance.getApplicationContext()) && isOwnDictSwitchOpen() && bean.getType().equals(TYPE_OWN_DICT)) {
            checkIfUpdateSystemDictionary(local, locale, bean.getSys().getUrl(), getSystemDicMd5Key(locale), SYS_DIC_FILE_NAME, bean.getSys().getMd5(), downloadCall, forceDownload);
            checkIfUpdateEmojiDictionary(local, locale, bean.getEmoji().getUrl(), getEmojiDicMd5Key(locale), EMOJI_DIC_FILE_NAME, bean.getEmoji().getMd5(), downloadCall, forceDownload);
        }
    }

    /**
     * Cancels only the parts that downloadDictionaryFilter would start, those with a stale MD5 or
     * a missing file. Unlike the download path, there is no Wi-Fi or switch check, and main.mp3 is
     * cancelled without the caller's callback.
     */
    public static void cancelDictionarys(String local, String locale, NetworkUtils.DownloadCallbackImpl downloadCall) {
        DictionaryBean.DataEntity.ListEntity bean = getDictionaryListEntity(locale);
        cancelIfUpdateGoogleDictionary(local, locale, bean.getGoogle().getUrl(), getGoogleDicMd5Key(locale), GOOGLE_DIC_FILE_NAME, bean.getGoogle().getMd5(), null);
        //判断是否是自有词库

        if (bean.getType().equals(TYPE_OWN_DICT)) {
            cancelIfUpdateSystemDictionary(local, locale, bean.getSys().getUrl(), getSystemDicMd5Key(locale), SYS_DIC_FILE_NAME, bean.getSys().getMd5(), downloadCall);
            cancelIfUpdateEmojiDictionary(local, locale, bean.getEmoji().getUrl(), getEmojiDicMd5Key(locale), EMOJI_DIC_FILE_NAME, bean.getEmoji().getMd5(), downloadCall);
        }
    }

    /**
     * Carries one download's details from the filter, through NetworkUtils.DownloadInfo.data, back
     * to checkIfDownloadSucc, which stores md5Value under md5Key and broadcasts lang and type.
     */
    public static class DownloadDetail {
        public String url;
        public String savePath;
        public String md5Key;
        public String md5Value;
        public String lang;
        public String local;
        public String type;
        public String fileName;
        public NetworkUtils.DownloadCallbackImpl callback;
        public boolean force;
        public int event;
    }

    private static void cancelIfUpdateGoogleDictionary(String local, String locale, String url, String md5Key, String fileName, String md5Value, NetworkUtils.DownloadCallbackImpl downloadCall) {
        cancelDictionaryFilter(local, locale, url, md5Key, fileName, md5Value, getGoogleDicMd5Value(locale), isGoogleDictExist(locale), TYPE_DEFALUT_DICT, downloadCall);
    }

    private static void cancelIfUpdateEmojiDictionary(String local, String locale, String url, String md5Key, String fileName, String md5Value, NetworkUtils.DownloadCallbackImpl downloadCall) {
        cancelDictionaryFilter(local, locale, url, md5Key, fileName, md5Value, getEmojiDicMd5Value(locale), isEmojiDictExist(locale), TYPE_OWN_DICT, downloadCall);
    }

    private static void cancelIfUpdateSystemDictionary(String local, String locale, String url, String md5Key, String fileName, String md5Value, NetworkUtils.DownloadCallbackImpl downloadCall) {
        cancelDictionaryFilter(local, locale, url, md5Key, fileName, md5Value, getSystemDicMd5Value(locale), isSystemDictExist(locale), TYPE_OWN_DICT, downloadCall);
    }

    private static void cancelDictionaryFilter(String local, String locale, String url, String md5Key, String fileName, String md5Value, String dictMd5Value, boolean dictExist, @DICTIONARY_TYPE String type, NetworkUtils.DownloadCallbackImpl downloadCall) {
        // An empty expected MD5 means the list offers nothing for this part, so there is nothing
        // to cancel.
        if (TextUtils.isEmpty(md5Value)) {
            return;
        }

        // Same staleness test as downloadDictionaryFilter, so a cancel targets the same link and
        // path that a download would use.
        if (!dictMd5Value.equalsIgnoreCase(md5Value) || !dictExist) {
            DownloadDetail data = new DownloadDetail();
            data.local = local;
            data.lang = locale;
            data.md5Key = md5Key;
            data.url = url;
            data.type = type;
            data.savePath = App.instance.getApplicationContext().getFilesDir().getAbsolutePath() + DICTIONARY_DIR + locale.toLowerCase() + File.separator + fileName;
            data.callback = downloadCall;
            data.md5Value = md5Value;
            DictionaryUtils.cancelActural(data);
        }
    }

    private static void checkIfUpdateSystemDictionary(String local, String locale, String url, String md5Key, String fileName, String md5Value, NetworkUtils.DownloadCallbackImpl downloadCall, boolean force) {
        downloadDictionaryFilter(local, locale, url, md5Key, fileName, md5Value, getSystemDicMd5Value(locale), isSystemDictExist(locale), TYPE_OWN_DICT, downloadCall, force);
    }

    private static void checkIfUpdateEmojiDictionary(String local, String locale, String url, String md5Key, String fileName, String md5Value, NetworkUtils.DownloadCallbackImpl downloadCall, boolean force) {
        downloadDictionaryFilter(local, locale, url, md5Key, fileName, md5Value, getEmojiDicMd5Value(locale), isEmojiDictExist(locale), TYPE_OWN_DICT, downloadCall, force);
    }

    private static void checkIfUpdateGoogleDictionary(String local, String locale, String url, String md5Key, String fileName, String md5Value, NetworkUtils.DownloadCallbackImpl downloadCall, boolean force) {
        downloadDictionaryFilter(local, locale, url, md5Key, fileName, md5Value, getGoogleDicMd5Value(locale), isGoogleDictExist(locale), TYPE_DEFALUT_DICT, downloadCall, force);
    }

    /**
     * An empty MD5 in the list skips the part. Otherwise a download starts when the stored MD5
     * differs, ignoring case, or the file is absent: stored "" against list "ab12" downloads,
     * while stored "AB12" against "ab12" with the file present does not.
     */
    private static void downloadDictionaryFilter(String local, String locale, String url, String md5Key, String fileName, String md5Value, String dictMd5Value, boolean dictExist, @DICTIONARY_TYPE String type, NetworkUtils.DownloadCallbackImpl downloadCall, boolean force) {
        if (TextUtils.isEmpty(md5Value)) {
            return;
        }

        if (!dictMd5Value.equalsIgnoreCase(md5Value) || !dictExist) {
            DownloadDetail data = new DownloadDetail();
            data.local = local;
            data.lang = locale;
            data.md5Key = md5Key;
            data.url = url;
            data.type = type;
            // The locale is lower-cased in the path, so "EN" saves to
            // <filesDir>/dict/en/<fileName>, matching the existence checks for lower-case codes.
            data.savePath = App.instance.getApplicationContext().getFilesDir().getAbsolutePath() + DICTIONARY_DIR + locale.toLowerCase() + File.separator + fileName;
            data.callback = downloadCall;
            data.md5Value = md5Value;
            data.force = force;
            DictionaryUtils.downloadActural(data);
        }
    }

    /**
     * False when the expected MD5 is empty; otherwise true only if the MD5s match ignoring case
     * and the file exists.
     */
    public static boolean checkDictionaryExist(String dictMd5Value, String currDictMd5, boolean exist) {
        if (TextUtils.isEmpty(dictMd5Value)) {
            return false;
        }

        return currDictMd5.equalsIgnoreCase(dictMd5Value) && exist;
    }

    /**
     * Source-retained marker, so it is absent from class files. It only documents that a String
     * holds one of the TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DICTIONARY_TYPE {
    }

    /**
     * Shares "2" with TYPE_GOOGLE_DICT, so equals checks cannot tell the two apart; any value
     * other than "1" takes the non-own branch in shouldResetDictionary.
     */
    public static final String TYPE_DEFALUT_DICT = "2";

    public static final String TYPE_OWN_DICT = "1";

    public static final String TYPE_GOOGLE_DICT = "2";

    /**
     * Default callback for downloads started without one; its success path runs
     * checkIfDownloadSucc.
     */
    public static NetworkUtils.DownloadCallbackImpl mDownloadCall = new NetworkUtils.DownloadCallbackImpl() {
        @Override
        public void onSuccess(NetworkUtils.DownloadInfo data) {
            DictionaryUtils.checkIfDownloadSucc(data);
        }
    };

    /**
     * Records a statistic event with local, then queues a prioritized download that asks
     * NetworkUtils to verify the file against the list's MD5. The DownloadDetail rides along in
     * data so the success callback can finish the install.
     */
    private static void downloadActural(DownloadDetail data) {
        NetworkUtils.DownloadInfo downloadInfo;
        StatisticUtil.onEvent(200048, data.local);
        if (data.callback != null) {
            downloadInfo = new NetworkUtils.DownloadInfo(null, data.callback);
        } else {
            downloadInfo = new NetworkUtils.DownloadInfo(null, mDownloadCall);
        }
        downloadInfo.data = data;
        downloadInfo.link = data.url;
        downloadInfo.path = data.savePath;
        downloadInfo.priority = true;
        downloadInfo.checkMd5 = true;
        downloadInfo.md5 = data.md5Value;
        downloadInfo.local = data.local;
        downloadInfo.force = data.force;
        NetworkUtils.asyncDownload(downloadInfo);
    }

    /**
     * Builds a download info with the same link, path and MD5 as downloadActural but no callback,
     * and hands it to NetworkUtils.cancelDownload.
     */
    private static void cancelActural(DownloadDetail data) {
        NetworkUtils.DownloadInfo downloadInfo = new NetworkUtils.DownloadInfo();
        downloadInfo.data = data;
        downloadInfo.link = data.url;
        downloadInfo.path = data.savePath;
        downloadInfo.priority = true;
        downloadInfo.checkMd5 = true;
        downloadInfo.md5 = data.md5Value;
        downloadInfo.local = data.local;
        NetworkUtils.cancelDownload(downloadInfo);
    }

    /**
     * Ignores infos without a DownloadDetail. The install broadcast is sent only when the
     * language's set is complete, for example own type with sys.dic present but emoji.dic not yet
     * present sends nothing. The MD5 is stored either way, so this part will not be downloaded
     * again.
     */
    public static void checkIfDownloadSucc(NetworkUtils.DownloadInfo info) {
        if (info != null && info.data != null && info.data instanceof DownloadDetail) {
            DownloadDetail data = (DownloadDetail) info.data;
            String locale = data.lang;
            if (DictionaryUtils.shouldResetDictionary(locale)) {
                Intent intent = new Intent(DictionaryInstallReceiver.ACTION);
                intent.putExtra("extra_lang", locale);
                intent.putExtra("extra_type", data.type);
                App.instance.sendBroadcast(intent);
            }
            DictionaryUtils.updateDictionaryMd5(data.md5Key, data.md5Value);
        }
    }

    /**
     * Locale of the keyboard's current input subtype.
     */
    public static Locale getCurrentSubtypeLocale() {
        return SubtypeLocaleUtils.getSubtypeLocale(SubtypeUtils.getCurrentSubtype(App.instance.getApplicationContext()));
    }

    /**
     * Language part of the current subtype, e.g. "en_US" gives "en", the form used as the list key
     * and directory name.
     */
    public static String getCurrLang() {
        Locale locale = DictionaryUtils.getCurrentSubtypeLocale();
        return DictionaryUtils.convertLocale2Lang(locale.toString());
    }
}
