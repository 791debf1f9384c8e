/*
 * Application subclass that sets up shared libraries in every process of the app, then runs setup
 * specific to each process. onCreate first forces a default resource configuration, installs
 * LeakCanary and publishes the instance, then calls init (network before Fresco, crash handling
 * last). The main process then cleans storage, migrates an old shared-preferences file, handles
 * version upgrades, schedules a repeating network alarm and registers a package listener. Every
 * process except push starts MessageService, while the push process sets up statistics instead.
 * The skin process checks custom skins after an upgrade, and all processes start ads and the
 * keep-alive service.
 */
package com.baidu.simeji;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.baidu.simeji.alive.KeepAliveCenter;
import com.baidu.simeji.common.clean.CleanManager;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.push.MessageService;
import com.baidu.simeji.common.receivers.PackageReceiver;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.common.scheduler.DictionaryCheckScheduler;
import com.baidu.simeji.common.statistic.StatisticConfig;
import com.baidu.simeji.common.statistic.StatisticManager;
import com.baidu.simeji.common.tracker.TimeTracker;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.common.util.ProcessUtils;
import com.baidu.simeji.common.util.WorkerThreadPool;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputview.convenient.gif.data.GifCleanRule;
import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.preferences.SimejiPreference;
import com.baidu.simeji.preferences.SimejiSkinProcessPreference;
import com.baidu.simeji.skins.data.ApkSkinProvider;
import com.baidu.simeji.skins.data.CustomSkinProvider;
import com.baidu.simeji.skins.data.GalleryDataProvider;
import com.baidu.simeji.util.CrashUtils;
import com.baidu.simeji.util.NetworkStatisticInterceptor;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.memory.DefaultFlexByteArrayPoolParams;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PoolParams;
import com.google.android.gms.analytics.Tracker;
import com.jinghai.won.BootController;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    public static final String TAG = "App";
    /**
     * Set in onCreate after LeakCanary is installed; stays null until then, which watch() checks
     * for.
     */
    public static App instance;
    public RefWatcher mLeakWatcher;
    private Tracker mTracker;

    static {
        // Runs once when the class loads, before any App instance exists, so both provider classes
        // are registered under their keys before any process-specific setup asks for them.
        GlobalDataProviderManager globalDataProviderManager = GlobalDataProviderManager.getInstance();
        globalDataProviderManager.register("key_gallery_data", GalleryDataProvider.class);
        globalDataProviderManager.register("key_gif_data_discovery", GifDataProvider.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Overwrites the resources with a default Configuration (font scale 1, no locale
        // override), so resources resolve against defaults rather than the device's current
        // settings; onConfigurationChanged repeats this step.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        TimeTracker.TIME_DEBUG = false;

        // LeakCanary.install returns the RefWatcher that watch() later uses; it is stored before
        // instance is published so watch() sees both.
        mLeakWatcher = LeakCanary.install(this);
        instance = this;

        // Runs in every process, before any process-specific branch, because the later steps rely
        // on the network client, Fresco and crash handling set up there.
        init();

        // A null process name selects the process whose branch runs initMainProcess; cleanup and
        // preference migration happen before initMainProcess so it reads the migrated preference
        // files.
        if (ProcessUtils.isProcess(this, null)) {
            cleanStorageIfNecessary();

            if (checkOldSpFileExist()) {
                copySpToNewFile();
            }

            initMainProcess();
            PackageReceiver.registerPackageListener(this, ApkSkinProvider.getInstance().getPackageListener());
        }

        // Every process other than push starts MessageService; only the push process sets up
        // statistics, so the two branches never both run in one process.
        if (!ProcessUtils.isProcess(this, "push")) {
            startService(new Intent(this, MessageService.class));
        } else {
            initStatistic();
        }

        if (ProcessUtils.isProcess(this, "skin")) {
            initSkinProcess();
        }

        initAd();

        KeepAliveCenter.getInstance().startService(getApplicationContext());
        KeepAliveCenter.getInstance().tickTock();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resets to defaults before the superclass forwards the change, so the resources keep the
        // default configuration even after the system reports a new one.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Calls the static UserManager.get(Context) by reflection; the receiver passed to invoke is
     * ignored for a static method, and each reflective failure is only printed.
     */
    private void triggerUserManagerGet() {
        try {
            Class<?> myUserManager = Class.forName("android.os.UserManager");
            Method method = myUserManager.getMethod("get", Context.class);
            method.setAccessible(true);
            method.invoke(myUserManager, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    private void init() {
        // Network setup runs only once per process; the NetworkUtils.isInitialied guard skips it
        // if another path already set it up.
        ConnectivityManager conn = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (!NetworkUtils.isInitialied()) {
            initNetwork();
        }

        // Must follow network setup, because initFresco builds its image pipeline on
        // NetworkUtils.getOkHttpClient().
        initFresco();
        initDump();
        initGaTracker();
        CrashUtils.initCrash(this);
    }

    private void initDictionary(int lastVersionCode, int currentVersionCode) {

        // The flag passed to asyncCopyDataDictAndUpdate is true, and preset data is loaded, only
        // when an upgrade crosses 69: for example last 60 and current 1029 takes this branch,
        // while last 70 or a fresh install with last 0 and current 60 do not.
        if (lastVersionCode <= 69 && currentVersionCode > 69) {
            DictionaryUtils.asyncCopyDataDictAndUpdate(true);
            DictionaryUtils.presetDictionaryData();
        } else {
            DictionaryUtils.asyncCopyDataDictAndUpdate(false);
        }

        // Runs on every call whichever branch was taken, so dictionaries are checked for download
        // on each main-process start.
        DictionaryCheckScheduler.checkAndDownload();
    }

    /**
     * Copies the single legacy preference file to four per-process names and only then deletes it;
     * any exception stops the remaining steps, so a failed copy leaves the old file in place and
     * checkOldSpFileExist triggers a retry on the next start.
     */
    private void copySpToNewFile() {
        String preDir = getFilesDir().getParent();
        String oldmPath = preDir + "/shared_prefs/" + "MultiProcessPreference.xml";
        String newmPath = preDir + "/shared_prefs/" + "SimejiMainProcesspreference.xml";
        String newsPath = preDir + "/shared_prefs/" + "SimejiSkinProcessPreference.xml";
        String newpPath = preDir + "/shared_prefs/" + "SimejiPushProcessPreference.xml";
        String newcPath = preDir + "/shared_prefs/" + SimejiMultiProcessPreference.PREFERENCE_NAME + ".xml";
        try {
            FileUtils.copyFile(oldmPath, newmPath);
            FileUtils.copyFile(oldmPath, newsPath);
            FileUtils.copyFile(oldmPath, newpPath);
            FileUtils.copyFile(oldmPath, newcPath);
            FileUtils.delete(oldmPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean checkOldSpFileExist() {
        String preDir = getFilesDir().getParent();
        String oldPath = preDir + "/shared_prefs/" + "MultiProcessPreference.xml";
        return FileUtils.checkFileExist(oldPath);
    }

    private void initAppsFlyer() {
        ApplicationInfo info = null;
        try {
            info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the metadata holds no dev key, tracking is not started, but the customer user id
        // and the conversion listener are still registered.
        String appsFlyerDevKey = info.metaData.getString("com.appsflyer.dev.key");
        if (appsFlyerDevKey != null) {
            AppsFlyerLib.getInstance().startTracking(this, appsFlyerDevKey);
        }
        AppsFlyerLib.getInstance().setCustomerUserId(SimejiMultiProcessPreference.getUserId(this));
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Conversion data is ignored in the push process; elsewhere only a "Non-organic"
                // status with a non-empty media_source is broadcast, and the campaign extra is
                // added only when it is also non-empty.
                if (conversionData == null) return;

                if (ProcessUtils.isProcess(App.this, "push")) {
                    return;
                }

                try {
                    String status = conversionData.get("af_status");
                    if ("Non-organic".equals(status)) {
                        String media_source = conversionData.get("media_source");
                        String campaign = conversionData.get("campaign");
                        if (!TextUtils.isEmpty(media_source)) {
                            Intent intent = new Intent("com.baidu.simeji.common.push.SAVE_APPSFLYER_REFERRER");
                            intent.putExtra("extra_referrer", media_source);
                            if (!TextUtils.isEmpty(campaign)) {
                                intent.putExtra("extra_campaign", campaign);
                            }
                            sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstallConversionFailure(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            public void onAttributionFailure(String error) {
            }
        });
    }

    private void initNetwork() {
        NetworkUtils.InitInfo info = new NetworkUtils.InitInfo();
        info.context = this;
        info.userId = SimejiMultiProcessPreference.getUserId(this);
        info.trafficDir = "traffic";
        info.debug = false;
        // The same 1029 is used as the current version code in initMainProcess and
        // initSkinProcess.
        info.appVersion = 1029;
        NetworkUtils.init(info, new NetworkStatisticInterceptor(this));
    }

    private void initDump() {
    }


    /**
     * Called only from the push process branch of onCreate. Product and channel come from the
     * metadata of the package named in the call; if that package cannot be found, the exception is
     * printed and StatisticManager is never initialised.
     */
    public void initStatistic() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    "com.fly.duemojikeyboard", PackageManager.GET_META_DATA);
            StatisticConfig.Builder builder = new StatisticConfig.Builder();
            builder.setUuid(SimejiMultiProcessPreference.getUserId(this))
                    .setProduct(info.metaData.getString("Production"))
                    .setChannel(info.metaData.getString("Channel"))
                    .setVersion("1.1.0")
                    .setPackageName("com.fly.duemojikeyboard")
                    .setExecutor(WorkerThreadPool.getInstance())
                    .setDebug(false)
                    .setUuUrl("https://stats.example/cgi-bin-py/log_new.cgi?ty=uu&enc=4&bt=1")
                    .setActionUrl("https://stats.example/cgi-bin-py/log_new.cgi?ty=act&enc=4&bt=1");
            StatisticManager.init(builder.build());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initMainProcess() {
        int lastVersion = SimejiPreference.getPrevVersionCode(this);
        String lastVersionName = SimejiPreference.getPrevVersionName(this);
        // A stored previous version of 0 is treated as a first install, so the install version
        // code is saved only then.
        if (lastVersion == 0) {
            SimejiMultiProcessPreference.saveIntPreference(this, "key_install_version_code", 1029);
        }
        initDictionary(lastVersion, 1029);
        // The upgrade block runs whenever the stored version is below 1029, and also for a first
        // install (0); the stored version is updated before the later checks, so they run at most
        // once per upgrade.
        if (1029 > lastVersion) {
            SimejiPreference.savePrevVersionName(this, "1.1.0");
            SimejiPreference.savePrevVersionCode(this, 1029);
            // Steps inside this block run only on a real upgrade (previous version above 0). For
            // example, upgrading from 45 adds the red points (<49), deletes the gif list files
            // (<80) and checks the emoji style (<90), but skips the resets for 20, 30 and 34 and
            // below.
            if (lastVersion > 0) {
                SimejiMultiProcessPreference.saveBooleanPreference(this, "key_first_pick_keyboard", false);
                // The update dialog is flagged only when the first two version-name parts differ:
                // "1.0.3" to "1.1.0" shows it, "1.1.2" to "1.1.0" does not.
                if (!ignoreUpdateTips("1.1.0", lastVersionName)) {
                    SimejiMainProcesspreference.saveBooleanPreference(this, "key_show_update_information_dialog", true);
                }

                if (lastVersion < 49) {
                    // 选表 ，关于mushroom 的点显示
                    JSONArray array = new JSONArray();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("key", "subcandidate_mushroom_emoji");
                        object.put("value", "1");
                        array.put(object);

                        JSONObject object1 = new JSONObject();
                        object1.put("key", "candidate_mushroom");
                        object1.put("value", "1");
                        array.put(object1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RedPointManager.getInstance().handleMessage(App.this, array);
                }
                SimejiMainProcesspreference.saveBooleanPreference(this, "key_guide_custom_theme", false);

                if (lastVersion <= 20) {
                    SimejiPreference.saveStringPreference(this, "key_recently_emoji", "");
                }

                reportInputMethodList();

                if (lastVersion <= 30) {
                    File filesDir = getFilesDir();
                    // listFiles returns null when the dict directory is missing or unreadable,
                    // hence the null check before looping.
                    File[] files = new File(filesDir, "dict").listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.getName().startsWith("user_emoji_")) {
                                FileUtils.delete(file);
                            }
                        }
                    }
                }

                if (lastVersion <= 34) {
                    FileUtils.delete(ExternalStrageUtil.getExternalFilesDir(this, "imoji"));
                    FileUtils.delete(GifDataProvider.buildGifPath() + File.separator + "dynamic_emoji");
                }

                if (lastVersion < 80) {
                    String hotPath = GifDataProvider.buildGifPath() + File.separator + "gif_hot.txt";
                    String catePath = GifDataProvider.buildGifPath() + File.separator + "gif_category.txt";
                    FileUtils.delete(hotPath);
                    FileUtils.delete(catePath);
                }

                // If this input method is already enabled in the system, the first-time-enter flag
                // is cleared so the first-use flow is not shown again after an upgrade.
                if (UncachedInputMethodManagerUtils.isThisImeEnabled(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                    SimejiPreference.saveBooleanPreference(this, "key_first_time_enter_simeji", false);
                }
                if (lastVersion < 90) {
                    // An emoji style value of 0 stored before version 90 is changed to 1; any
                    // other stored value is kept.
                    int historyEmojiStyleVersion = SimejiMultiProcessPreference.getIntPreference(this, "key_setting_emoji_style", 1);
                    if (historyEmojiStyleVersion == 0) {
                        SimejiMultiProcessPreference.saveIntPreference(this, "key_setting_emoji_style", 1);
                    }
                }
            }
        }

        // key_first_use defaults to true, so this branch runs once per data set; every later start
        // calls SimejiMultiProcessPreference.update instead.
        if (SimejiMainProcesspreference.getBooleanPreference(this, "key_first_use", true)) {
            SimejiMainProcesspreference.saveBooleanPreference(this, "key_first_use", false);
            SimejiMultiProcessPreference.saveLongPreference(this, "key_install_time", System.currentTimeMillis());
            SimejiMultiProcessPreference.saveLongPreference(this, "key_update_time", System.currentTimeMillis());

            reportInputMethodList();

            SimejiMultiProcessPreference.saveBooleanPreference(this, "key_multi_settings_update", true);
            SimejiMultiProcessPreference.saveBooleanPreference(this, "key_show_memes", false);
        } else {
            SimejiMultiProcessPreference.update(this);
        }

        Intent serviceIntent = new Intent("NetworkUtils.AlarmReceiver");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling the matching PendingIntent first restarts the repeating schedule from now;
        // the broadcast fires at once and then every 4 hours of elapsed time, waking the device.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_HOUR * 4, pendingIntent);
    }

    private void initSkinProcess() {
        int lastVersion = SimejiSkinProcessPreference.getPrevVersionCode(this);

        // The skin process keeps its own stored version code, so this upgrade check is separate
        // from the one in initMainProcess.
        if (1029 > lastVersion) {
            SimejiSkinProcessPreference.savePrevVersionCode(this, 1029);
            SimejiMultiProcessPreference.saveLongPreference(this, "key_update_time", System.currentTimeMillis());

            if (lastVersion > 0) {
                CustomSkinProvider provider = new CustomSkinProvider();
                // The provider is refreshed, counted and recycled right away; key_show_tips
                // becomes true only when an upgrade finds no custom skins.
                provider.refresh();
                int count = provider.obtainData().size();
                provider.recycle();
                SimejiSkinProcessPreference.saveBooleanPreference(
                        this,
                        "key_show_tips",
                        count <= 0);
            }
        }
    }

    private void reportInputMethodList() {
        // Runs on the worker pool so querying every installed input method does not block
        // onCreate.
        WorkerThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Keyed by package name, so several input methods from one package leave only the
                // last one's name; a missing or empty label falls back to the package name.
                HashMap<String, String> inputMethodMaps = new HashMap<String, String>();
                List<InputMethodInfo> imis = UncachedInputMethodManagerUtils.getInputMethodList(
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                if (imis != null && !imis.isEmpty()) {
                    for (InputMethodInfo imi : imis) {
                        CharSequence inputMethodName = UncachedInputMethodManagerUtils.getLoadedInputMethodName(
                                App.this, imi, false);
                        String packageName = imi.getPackageName();
                        if (!TextUtils.isEmpty(inputMethodName)) {
                            inputMethodMaps.put(packageName, inputMethodName.toString());
                        } else {
                            inputMethodMaps.put(packageName, packageName);
                        }
                    }
                    String inputMethodList = null;
                    String uuid = SimejiMultiProcessPreference.getUserId(App.this);

                    // The map is turned into a JSON object of package to name; if that fails, the
                    // map's toString text is sent instead.
                    if (!inputMethodMaps.isEmpty()) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject();
                            Iterator<Map.Entry<String, String>> iterator = inputMethodMaps.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = iterator.next();
                                jsonObject.put(entry.getKey(), entry.getValue());
                            }
                            inputMethodList = jsonObject.toString();
                        } catch (Exception e) {
                            inputMethodList = inputMethodMaps.toString();
                        }
                    }
                    // Reported only when the system returned at least one input method.
                    StatisticManager.urgentUu(inputMethodList, uuid);
                }
            }
        });
    }

    /**
     * Returns true only when both names match the pattern and their first two parts are equal;
     * group 2 holds the dot, so "1.1.0" versus "1.1.9" gives "1" and ".1" on both sides and
     * returns true. Names with only one part, such as "2", fail the match and return false.
     */
    public boolean ignoreUpdateTips(String currentVersionName, String lastVersionName) {
        Pattern pattern = Pattern.compile("([0-9]+)(\\.[0-9]+)(\\.[0-9]+)*");
        Matcher matcherCurrent = pattern.matcher(currentVersionName);
        Matcher matcherLast = pattern.matcher(lastVersionName);
        try {
            if (matcherCurrent.matches() && matcherLast.matches()) {
                if (matcherCurrent.group(1).equals(matcherLast.group(1))) {
                    if (matcherCurrent.group(2).equals(matcherLast.group(2))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void initFresco() {
        /**
         * Set up fresco
         */
        if (!ProcessUtils.isProcess(this, "push")) {
            PoolConfig.Builder poolConfig = PoolConfig.newBuilder();
            PoolParams defaultParams = DefaultFlexByteArrayPoolParams.get();
            // 自定义Fresco memory缓存配置
            poolConfig.setFlexByteArrayPoolParams(new PoolParams(defaultParams.maxSizeSoftCap, defaultParams.maxSizeHardCap, defaultParams.bucketSizes, defaultParams.minBucketSize, defaultParams.maxBucketSize, WorkerThreadPool.THREAD_NUM));

            Fresco.initialize(this,
                    OkHttpImagePipelineConfigFactory.newBuilder(this, NetworkUtils.getOkHttpClient())
                            .setDownsampleEnabled(true)
                            .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                                    .setBaseDirectoryPath(FrescoUtils.buildMainCachePath())
                                    .setMaxCacheSize(100L << 20)
                                    .setMaxCacheSizeOnLowDiskSpace(100L << 20)
                                    .setMaxCacheSizeOnVeryLowDiskSpace(100L << 20)
                                    .build())
                            .setPoolFactory(new PoolFactory(poolConfig.build()))
                            .build());
        }
    }

    private void cleanStorageIfNecessary() {
        // Runs on each main-process start: the external tmp directory is removed, then
        // CleanManager applies the sent-gif rule.
        FileUtils.delete(ExternalStrageUtil.getExternalFilesDir(this, "tmp"));

        CleanManager manager = CleanManager.getInstance();
        manager.addRule(new GifCleanRule(GifDataProvider.buildSendGifPath()));

        manager.clean();
    }

    public static void watch(Object object) {

        // Does nothing when called before onCreate sets instance or when no RefWatcher was stored.
        if (instance == null) return;

        if (instance.mLeakWatcher != null) {
            instance.mLeakWatcher.watch(object);
        }
    }

    /**
     * Synchronized so the null check and initGaTracker run under the instance lock; returns
     * whatever mTracker holds afterwards.
     */
    public synchronized Tracker getGaTracker() {
        if (mTracker == null) {
            initGaTracker();
        }
        return mTracker;
    }

    private void initGaTracker() {
    }

    private void initAd() {
        // Called in every process, after each process-specific branch of onCreate.
        BootController.init(getApplicationContext());
    }
}
