/*
 * Polls a message server on a repeating alarm and applies the messages it returns. onStartCommand
 * runs on the main thread. It throttles starts through the static sLastFetchTime, marks each
 * intent with EXTRA_HANDLE_INTENT, may post a one-time skin reminder, reports the UU statistic
 * and, for starts not made by the alarm, re-arms the alarm. onHandleIntent then runs on the
 * IntentService worker thread: it builds the query URL, fetches a JSON array and passes each
 * object to handleSingleMessage, which acts on the object's type string. INTERVAL is static state
 * read and written by onCreate, onStartCommand and the logDuration message.
 */
package com.baidu.simeji.common.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.baidu.simeji.App;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.notification.NotificationHelper;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.common.statistic.ActionStatistic;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.common.util.PackageUtils;
import com.baidu.simeji.common.util.SimejiLog;
import com.baidu.simeji.common.util.WorkerThreadPool;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.preferences.SimejiPushProcessPreference;
import com.baidu.simeji.skins.SkinIndexActivity;
import com.fly.duemojikeyboard.R;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageService extends IntentService {

    public static final String TAG = MessageService.class.getSimpleName();
    public static final String EXTRA_FROM_ALERT = "extra_from_alert";
    public static final String MESSAGE_TYPE_CLEAR_CACHE = "clearcache";
    public static final String MESSAGE_TYPE_NOTIFICATION = "notification";
    public static final String MESSAGE_TYPE_RED_POINT = "RedPoint";
    public static final String MESSAGE_TYPE_OWN_DICT = "OwnDict";
    public static final String MESSAGE_TYPE_SUG_VIEW_LANG = "SugViewLangList";
    public static final String MESSAGE_TYPE_LOG_DURATION = "logDuration";
    public static final String MESSAGE_TYPE_SESSION_LOG_DELETE = "SessionLogDelete";
    public static final String MESSAGE_TYPE_SESSION_LOG_PICKUP = "SessionLogPickup";
    public static final String MESSAGE_TYPE_SESSION_LOG_KEY = "SessionLogKey";
    /**
     * Alarm period in milliseconds. onCreate and a logDuration message replace it with half the
     * smaller of the two log durations, so the stored defaults of 30 and 30 minutes give 900000 ms
     * (15 minutes).
     */
    public static long INTERVAL = 1800000;

    /**
     * onStartCommand writes this on every intent before queuing it, and onHandleIntent reads it to
     * decide whether to fetch; an intent without it counts as false.
     */
    private static final String EXTRA_HANDLE_INTENT = "extra_handle_intent";

    /**
     * The request_type value in a clearcache message that selects the skin gallery cache; any
     * other value does nothing.
     */
    private static final int REQUEST_TYPE_SKIN_LIST = 0;

    /**
     * elapsedRealtime of the last start that passed the throttle. It is static, so it lasts as
     * long as the process rather than the service instance; zero means no start has passed yet in
     * this process.
     */
    private static long sLastFetchTime = 0;

    public MessageService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Durations are stored in minutes and converted to milliseconds before min, and halving
        // gives the alarm period; for example, 30 and 20 minutes give 1200000 ms, so INTERVAL
        // becomes 600000 ms.
        INTERVAL = (Math.min(SimejiMultiProcessPreference.getIntPreference(App.instance, "key_log_uu_duration", 30) * 60 * 1000L, SimejiMultiProcessPreference.getIntPreference(App.instance, "key_log_act_duration", 30) * 60 * 1000L)) / 2;
        // The action-statistic upload period follows only the act duration, which is 1800000 ms
        // when the key is absent.
        ActionStatistic.ACTION_STATISTIC_UPLOAD_FREQUENCY = SimejiMultiProcessPreference.getIntPreference(App.instance, "key_log_act_duration", 30) * 60 * 1000L;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is nothing to mark or queue, and START_NOT_STICKY asks the
        // system not to restart the service for this call.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // With the 15-minute default, one fifth is 180000 ms, so a start 2 minutes after the last
        // accepted one is queued with the extra set to false. The extra is written into this
        // intent because onHandleIntent later receives the same object. sLastFetchTime starts at
        // zero, so the first start passes unless the device booted less than INTERVAL/5 ago.
        if (currentTime - sLastFetchTime < (INTERVAL / 5)) {
            // if the message was fetched within a fifth of the interval, do nothing.
            intent.putExtra(EXTRA_HANDLE_INTENT, false);
        } else {
            intent.putExtra(EXTRA_HANDLE_INTENT, true);
            // fetch message from server by using alarm manager

            // 用户第一次选过一次键盘后，一天之后才发送通知提示用户换皮肤
            if (sLastFetchTime != 0) {
                boolean firstPickAnyIme = SimejiMultiProcessPreference.getBooleanPreference(this, "key_first_pick_keyboard", true);
                boolean hasShownSkinNotification = SimejiPushProcessPreference.getBooleanPreference(this, "key_show_active_notification", false);
                // The reminder appears once: key_show_active_notification is saved as true right
                // after it is shown, which blocks every later attempt.
                if (firstPickAnyIme && !hasShownSkinNotification) {
                    long lastUpdateTime = SimejiMultiProcessPreference.getLongPreference(this, "key_install_time", 0);
                    long currentUpdateTime = System.currentTimeMillis();
                    // 24 hours is 86400000 ms, measured in wall-clock time from key_install_time;
                    // if that key is absent it reads 0, so the condition holds at once.
                    if (currentUpdateTime - lastUpdateTime >= 1000 * 60 * 60 * 24) {
                        showActiveNotification();
                        SimejiPushProcessPreference.saveBooleanPreference(this, "key_show_active_notification", true);
                    }
                }
            }

            // Runs on every accepted start, including alarm starts, so UU reports follow the
            // throttled alarm rate.
            reportUU();

            // Recorded before the alarm is armed, so any start within INTERVAL/5 of now is
            // throttled.
            sLastFetchTime = currentTime;
            // Only starts not made by the alarm re-arm it. Alarm intents carry EXTRA_FROM_ALERT
            // true, so the schedule is not reset each time the alarm fires.
            if (intent != null && !intent.getBooleanExtra(EXTRA_FROM_ALERT, false)) {
                AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent msgIntent = new Intent(this, MessageService.class);
                msgIntent.putExtra(EXTRA_FROM_ALERT, true);
                // The same component, request code 0 and FLAG_UPDATE_CURRENT match the same
                // PendingIntent each time. cancel therefore removes any alarm armed earlier, and
                // setRepeating replaces it with one using the current INTERVAL that first fires
                // one INTERVAL from now.
                PendingIntent pintent = PendingIntent.getService(this, 0, msgIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mgr.cancel(pintent);
                mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL,
                        INTERVAL, pintent);
            }
        }

        // IntentService queues the intent here for onHandleIntent on its worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.watch(this);
    }

    /**
     * Sends the UU statistic from a pool thread. The type is 20 when this input method is both
     * enabled and current, and 10 otherwise, including when either check throws. The
     * InputMethodManager is obtained on the calling thread and captured by the runnable.
     */
    private void reportUU() {
        final InputMethodManager inputMethodManager = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        WorkerThreadPool.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        int uuType = 10;
                        try {
                            boolean isImeEnabled = UncachedInputMethodManagerUtils.isThisImeEnabled(App.instance, inputMethodManager);
                            // The current-IME query short-circuits and runs only for an enabled
                            // IME, so isImeCurrent being true already implies enabled.
                            boolean isImeCurrent = isImeEnabled && UncachedInputMethodManagerUtils.isThisImeCurrent(App.instance, inputMethodManager);

                            if (isImeEnabled && isImeCurrent) {
                                uuType = 20;
                                StatisticUtil.uploadUU(uuType);
                            } else {
                                StatisticUtil.uploadUU(uuType);
                            }
                        } catch (Exception e) {
                            uuType = 10;
                            StatisticUtil.uploadUU(uuType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Builds the one-time reminder with the shared settings from initBuilder; tapping it opens
     * SkinIndexActivity. The fresh id from NotificationHelper doubles as the PendingIntent request
     * code, so this tap intent does not replace one held by another notification.
     */
    private void showActiveNotification() {
        StatisticUtil.onEvent(100106);
        String contentTitle = "\uD83D\uDE0D " + getResources().getString(R.string.notification_active_title);
        String contentText = getResources().getString(R.string.notification_active_summary);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        initBuilder(builder);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setTicker(contentTitle);
        Intent intent = new Intent(this, SkinIndexActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP brings
        // an existing SkinIndexActivity forward by clearing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_entry", 4);
        int notificationId = NotificationHelper.obtainNotificationId();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationHelper.showNotification(this, notificationId, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that the throttle marked false, or that lack the extra, do no work.
        if (intent.getBooleanExtra(EXTRA_HANDLE_INTENT, false)) {
            // do fetch message
            if (!NetworkUtils.isNetworkAvailable(this)) {
                updateDictSwitchMessage();
                return;
            }

            StringBuffer messageUrlBuilder = new StringBuffer("https://msg.keyboard-service.example");
            messageUrlBuilder.append("/getmsg");

            // Values are appended as they are: user id, fixed version strings, OS release,
            // language, whole-hour raw offset, product, install status and the current time.
            messageUrlBuilder.append("?id=").append(SimejiMultiProcessPreference.getUserId(this));
            messageUrlBuilder.append("&app_ver=").append("1.1.0");
            messageUrlBuilder.append("&ver_code=").append(1029);
            messageUrlBuilder.append("&os_ver=").append(android.os.Build.VERSION.RELEASE);
            messageUrlBuilder.append("&locale=").append(Locale.getDefault().getLanguage());
            messageUrlBuilder.append("&timezone=").append(
                    generateTimeZone(TimeZone.getDefault().getRawOffset()));
            messageUrlBuilder.append("&product=").append("android_global");
            int old_version = SimejiMultiProcessPreference.getIntPreference(this, "key_install_version_code", 0);
            int current_version = 1029;
            // user_status is 1 when key_install_version_code equals 1029 and 0 otherwise,
            // including when the key is absent and reads 0.
            int use_status = old_version == current_version ? 1 : 0;
            messageUrlBuilder.append("&user_status=").append(use_status);
            // tm is the wall-clock time, so each request URL differs.
            messageUrlBuilder.append("&tm=").append(System.currentTimeMillis());
            try {
                ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                        PackageManager.GET_META_DATA);
                // The channel parameter is added only when the manifest has meta-data; if the
                // Channel key is absent, StringBuffer appends the text null.
                if (info != null && info.metaData != null) {
                    String channel = info.metaData.getString("Channel");
                    messageUrlBuilder.append("&channel=").append(channel);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The fetch runs synchronously on the worker thread, and the converter turns the
            // response text into a JSONArray; handleMessage ignores a null array.
            HttpFetcher fetcher = new HttpFetcher(messageUrlBuilder.toString());
            String2JSONArrayConverter converter = new String2JSONArrayConverter(fetcher);

            handleMessage(converter.fetch());
        }
    }

    /**
     * Handles entries in array order. An entry that is not an object comes back null from
     * optJSONObject, and handleSingleMessage skips it.
     */
    private void handleMessage(JSONArray array) {
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; ++i) {
                JSONObject messageObj = array.optJSONObject(i);
                handleSingleMessage(messageObj);
            }
        }
    }

    /**
     * This flag is shared by the offline path of onHandleIntent and the OwnDict case; once it is
     * set, OwnDict messages are no longer applied.
     */
    private boolean hasUpdateDictSwitchMessage() {
        return SimejiPushProcessPreference.getBooleanPreference(App.instance.getApplicationContext(), "own_dictionary_switch_already_update", false);
    }

    private void updateDictSwitchMessage() {
        SimejiPushProcessPreference.saveBooleanPreference(App.instance.getApplicationContext(), "own_dictionary_switch_already_update", true);
    }

    /**
     * Ad types go to AdUtils first and still reach the switch afterwards. A missing type gives the
     * empty string, which matches no case, since a switch on String compares with equals.
     */
    private void handleSingleMessage(JSONObject messageObj) {
        if (messageObj != null) {
            String type = messageObj.optString("type");
            if (AdUtils.isAdType(type)) {
                AdUtils.parseServerMessage(this, messageObj);
            }
            switch (type) {
                case MESSAGE_TYPE_CLEAR_CACHE:
                    JSONObject cacheObject = messageObj.optJSONObject("data");
                    if (cacheObject != null) {
                        // optInt gives 0 when request_type is absent, and 0 is
                        // REQUEST_TYPE_SKIN_LIST, so a clearcache message without it still clears
                        // the skin list.
                        int requestType = cacheObject.optInt("request_type");
                        switch (requestType) {
                            case REQUEST_TYPE_SKIN_LIST:
                                clearGalleryCache();
                                break;
                        }
                    }
                    break;
                case MESSAGE_TYPE_RED_POINT:
                    RedPointManager.getInstance().handleMessage(this, messageObj.optJSONArray("data"));
                    break;
                case MESSAGE_TYPE_SUG_VIEW_LANG:
                    // The defaults apply only when the keys are missing; both values are stored
                    // exactly as they arrive.
                    String langStr = messageObj.optString("lang_list", "en_IN,in");
                    SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "sug_view_manager_key_sug_view_lang", langStr);
                    String pkgSet = messageObj.optString("pkg_set", "");
                    SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "sug_view_mnager_key_sug_pkg_set", pkgSet);
                    break;
                case MESSAGE_TYPE_NOTIFICATION:
                    JSONObject notificationObj = messageObj.optJSONObject("data");
                    if (notificationObj != null) {
                        // The skin cache timestamp is refreshed for every notification message
                        // that has a data object, before title and summary are checked.
                        clearGalleryCache();
                        String title = notificationObj.optString("title");
                        String summary = notificationObj.optString("summary");
                        String banner = notificationObj.optString("banner");
                        String icon = notificationObj.optString("icon");
                        long when = notificationObj.optLong("when", 0);
                        // A notification needs both a title and a summary; otherwise break leaves
                        // the whole case and nothing is shown.
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary)) {
                            break;
                        }
                        String id = notificationObj.optString("id", "None");
                        // The event is logged before the installed-app check, so notifications
                        // dropped there are still counted.
                        StatisticUtil.onEvent(200127, id);

                        JSONObject intent = notificationObj.optJSONObject("intent");
                        if (intent == null) {
                            // An absent intent object becomes an empty one. data is then the empty
                            // string, the store-link check is skipped, and showNotification
                            // receives the text {}.
                            intent = new JSONObject();
                        }
                        String data = intent.optString("data");
                        boolean shouldDisplayNotification = true;
                        // skip the notification when it points to an already installed app
                        if (data.contains("play.google.com")) {
                            // Example: data ending in ?id=com.example.app&hl=en gives the segments
                            // id=com.example.app and hl=en; the id= segment yields
                            // com.example.app, and if that package exists, nothing is shown.
                            String[] urlParts = data.split("\\?");
                            if (urlParts.length >= 2) {
                                String params = urlParts[1];
                                String[] paramSeg = params.split("&");
                                for (int i = 0; i < paramSeg.length; ++i) {
                                    if (paramSeg[i].startsWith("id=")) {
                                        String packageName = paramSeg[i].replace("id=", "");
                                        if (PackageUtils.checkAppExist(this, packageName)) {
                                            shouldDisplayNotification = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (shouldDisplayNotification) {
                            // toString serializes the JSON object so it can travel as a string
                            // extra on the click intent.
                            showNotification(this, id, title, summary, when, banner, icon, intent.toString());
                        }
                    }
                    break;
                case MESSAGE_TYPE_OWN_DICT:
                    // Only the first OwnDict message is applied. The flag is set before data is
                    // read, so a message without data still uses up that single chance.
                    if (!hasUpdateDictSwitchMessage()) {
                        updateDictSwitchMessage();
                        JSONObject ownDictObj = messageObj.optJSONObject("data");
                        if (ownDictObj != null) {
                            String switchStr = ownDictObj.optString("own_dictionary_switch");
                            SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "own_dictionary_switch",
                                    switchStr);
                            // Only the exact string 1 sends the immediate dictionary download
                            // broadcast; any other value is only stored.
                            if (switchStr.equals("1")) {
                                sendBroadcast(new Intent("download.dict.immediately.action"));
                            }
                        }
                    }
                    break;
                case MESSAGE_TYPE_LOG_DURATION:
                    try {
                        // Durations are in minutes, 30 each when absent. Example: uuDuration 60
                        // and actDuration 20 set the upload period to 1200000 ms and INTERVAL to
                        // 600000 ms. The new INTERVAL affects the throttle and the next re-arm,
                        // not an alarm already set.
                        int uuDuration = messageObj.optInt("uuDuration", 30);
                        int actDuration = messageObj.optInt("actDuration", 30);
                        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_log_uu_duration", uuDuration);
                        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_log_act_duration", actDuration);
                        ActionStatistic.ACTION_STATISTIC_UPLOAD_FREQUENCY = actDuration * 60 * 1000L;
                        INTERVAL = Math.min(uuDuration, actDuration) * 60 * 1000L;
                        INTERVAL /= 2;
                        StatisticUtil.sUuDuration = uuDuration;
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case MESSAGE_TYPE_SESSION_LOG_DELETE:
                    // The three session-log cases share one shape: a switch string and a rate
                    // string from data, saved under keys of the same names; absent fields are
                    // stored as the empty string.
                    JSONObject delObj = messageObj.optJSONObject("data");
                    if (delObj != null) {
                        String switchStr = delObj.optString("session_log_delete_switch");
                        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "session_log_delete_switch", switchStr);
                        String rateStr = delObj.optString("session_log_delete_rate");
                        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "session_log_delete_rate", rateStr);
                    }
                    break;
                case MESSAGE_TYPE_SESSION_LOG_PICKUP:
                    JSONObject pickupObj = messageObj.optJSONObject("data");
                    if (pickupObj != null) {
                        String switchStr = pickupObj.optString("session_log_pickup_switch");
                        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "session_log_pickup_switch", switchStr);
                        String rateStr = pickupObj.optString("session_log_pickup_rate");
                        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "session_log_pickup_rate", rateStr);
                    }
                    break;
                case MESSAGE_TYPE_SESSION_LOG_KEY:
                    JSONObject keyObj = messageObj.optJSONObject("data");
                    if (keyObj != null) {
                        String switchStr = keyObj.optString("session_log_key_switch");
                        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "session_log_key_switch", switchStr);
                        String rateStr = keyObj.optString("session_log_key_rate");
                        SimejiMultiProcessPreference.saveStringPreference(App.instance.getApplicationContext(), "session_log_key_rate", rateStr);
                    }
                    break;
            }
        }
    }

    /**
     * Whole hours from UTC, truncated toward zero by integer division: 19800000 ms gives 5, and
     * -12600000 ms gives -3. Daylight saving is not included, because the caller passes the raw
     * offset.
     */
    private int generateTimeZone(int offset) {
        return offset / 3600000;
    }

    /**
     * Downloads the optional banner and icon synchronously on the calling thread before posting. A
     * failed download, an undecodable file or an exception leaves that image out, and the text
     * notification still shows.
     */
    public void showNotification(Context context, String id, String title,
                                 String summary, long when, String banner, String icon, String intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        initBuilder(builder);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        if (!TextUtils.isEmpty(banner)) {
            try {
                NetworkUtils.DownloadInfo bannerDownloadInfo = new NetworkUtils.DownloadInfo();
                bannerDownloadInfo.link = banner;
                bannerDownloadInfo.path = ExternalStrageUtil.getExternalCacheDir(this)
                        + "/" + String.valueOf(banner.hashCode());
                if (NetworkUtils.syncDownload(bannerDownloadInfo)) {
                    Bitmap bitmap = ImageUtil.loadBitmapFromFile(bannerDownloadInfo.path,
                            -1, -1);
                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(bitmap);
                        builder.setStyle(bigPictureStyle);
                        // setWhen(when) further down runs after this call, so the notification
                        // carries the message's time.
                        builder.setWhen(System.currentTimeMillis() + 10000L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(icon)) {
            try {
                NetworkUtils.DownloadInfo iconDownloadInfo = new NetworkUtils.DownloadInfo();
                iconDownloadInfo.link = icon;
                iconDownloadInfo.path = ExternalStrageUtil.getExternalCacheDir(this)
                        + "/" + String.valueOf(icon.hashCode());
                if (NetworkUtils.syncDownload(iconDownloadInfo)) {
                    Bitmap bitmap = ImageUtil.loadBitmapFromFile(iconDownloadInfo.path,
                            -1, -1);

                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.setContentTitle(title);
        builder.setContentText(summary);
        builder.setTicker(title);
        // when comes from the message and is 0 when absent.
        builder.setWhen(when);

        // Click and delete are sent as broadcasts with custom actions; the click carries the
        // message id and the serialized intent JSON for a receiver to act on.
        Intent clickIntent = new Intent("com.baidu.simeji.common.push.ACTION.NOTIFICATION_CLICK");
        clickIntent.putExtra("id", id);
        clickIntent.putExtra("extra_notification_data", intent);
        // Extras take no part in PendingIntent matching, so the notification's id is the request
        // code: each notification keeps its own click PendingIntent with its own id and data.
        int notificationId = NotificationHelper.obtainNotificationId();
        PendingIntent piClick = PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cancelIntent = new Intent("com.baidu.simeji.common.push.ACTION.NOTIFICATION_CANCEL");
        // The delete intent has no extras and uses request code 0, so every notification posted
        // here shares one delete PendingIntent.
        PendingIntent piCancel = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(piClick);
        builder.setDeleteIntent(piCancel);

        NotificationHelper.showNotification(context, notificationId, builder.build());
    }

    /**
     * Settings shared by both notification paths: the notification is dismissed on tap, uses the
     * default sound, vibration and lights, is shown publicly on the lock screen and has a fixed
     * accent color.
     */
    private void initBuilder(NotificationCompat.Builder builder) {
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(Color.parseColor("#46abdb"));
    }

    /**
     * Marks the skin gallery as stale by stamping key_skin_update_time with the current time
     * instead of deleting anything; a failed save is reported through SimejiLog.
     */
    private void clearGalleryCache() {
        try {
            SimejiMultiProcessPreference.saveLongPreference(App.instance, "key_skin_update_time", System.currentTimeMillis());
        } catch (Exception e) {
            SimejiLog.uploadException(e);
        }
    }
}
