/*
 * Builds the process-wide OkHttp client once in init and runs file downloads over it.
 * asyncDownload queues a DownloadTask on a small priority pool and merges requests for the same
 * link and path under the sTasks lock. The task's download writes through a temporary file, and
 * every info sharing the task gets pending, progress and result callbacks posted to the main
 * handler. cancelDownload either removes a queued task or cancels its running call.
 * ServerBaseUrlInterceptor can send requests to another base taken from a preference, and
 * AlarmReceiver logs and resets traffic counters.
 */
package com.baidu.simeji.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.simeji.common.interceptor.ApkResourceInterceptor;
import com.baidu.simeji.common.util.MD5Utils;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client and its file downloads. Download callbacks run on the main thread.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * When set (e.g. "http://127.0.0.1:8123"), every request for a host other than localhost goes
     * there, keeping its path and query.
     */
    public static final String KEY_SERVER_BASE_URL = "key_server_base_url";

    /**
     * Results of download; dispatch also takes -1 for pending and -2 for progress, and treats any
     * code it does not know as a failure.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_CANCELED = 2;
    private static final int DOWNLOAD_THREADS = 3;

    /**
     * Null until init; getOkHttpClient and download both rely on it.
     */
    private static OkHttpClient sOkHttpClient;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks that are queued or running, guarded by synchronizing on this list.
     */
    private static final List<DownloadTask> sTasks = new ArrayList<>();
    /**
     * With an unbounded priority queue the pool never grows past three threads; further tasks wait
     * in the order set by DownloadTask.compareTo.
     */
    private static final ThreadPoolExecutor sDownloadExecutor = new ThreadPoolExecutor(DOWNLOAD_THREADS,
            DOWNLOAD_THREADS, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    /**
     * Submission counter, read and incremented under sTasks, that breaks ties between tasks of
     * equal priority.
     */
    private static long sTaskCount;

    static {
        // Lets idle threads end after 60 seconds, so no threads stay alive while no downloads run.
        sDownloadExecutor.allowCoreThreadTimeOut(true);
    }

    public static class InitInfo {
        public Context context;
        public String userId;
        public String trafficDir;
        public boolean debug;
        public int appVersion;
    }

    public static boolean isInitialied() {
        return sOkHttpClient != null;
    }

    public static synchronized void init(InitInfo info, Interceptor interceptor) {
        // Uses the application context when there is one, so the interceptors and Glide hold that
        // context rather than the caller's.
        Context context = info.context.getApplicationContext() != null ? info.context.getApplicationContext() : info.context;
        // Interceptors run in the order added: the resource interceptor, then the base-URL
        // rewrite, then the caller's interceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new ApkResourceInterceptor(context))
                .addInterceptor(new ServerBaseUrlInterceptor(context));
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        sOkHttpClient = builder.build();
        // Glide's image loads go through the same client.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(sOkHttpClient));
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * Sends requests for the code's server hosts to the base URL named by the setting.
     */
    private static class ServerBaseUrlInterceptor implements Interceptor {
        private final Context mContext;

        ServerBaseUrlInterceptor(Context context) {
            mContext = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on each request, so a changed setting takes effect without rebuilding the
            // client.
            String baseUrl = SimejiMultiProcessPreference.getStringPreference(mContext, KEY_SERVER_BASE_URL, "");
            // An empty or unparsable setting gives null and leaves the request untouched.
            HttpUrl base = TextUtils.isEmpty(baseUrl) ? null : HttpUrl.parse(baseUrl);
            if (base == null || "localhost".equals(request.url().host())) {
                return chain.proceed(request);
            }
            // Only scheme, host and port change; path, query, headers and body carry over. For
            // example, an https request on port 443 becomes http on 8123 when the base is http on
            // port 8123.
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }

    public static class DownloadInfo {
        public Object data;
        public String link;
        public String path;
        public String md5;
        public String local;
        public boolean priority;
        public boolean checkMd5;
        public boolean force;
        /**
         * Package-private and set only by the two-argument constructor; an info built without it
         * gets no callbacks.
         */
        DownloadCallback callback;

        public DownloadInfo() {
        }

        public DownloadInfo(Object data, DownloadCallback callback) {
            this.data = data;
            this.callback = callback;
        }

        /**
         * Returns null instead of throwing when info is null.
         */
        public static Object getObject(DownloadInfo info) {
            return info != null ? info.data : null;
        }
    }

    public interface DownloadCallback {
        void onPending(DownloadInfo info);

        /**
         * @param percent 0 to 100
         */
        void onDownloading(DownloadInfo info, double percent);

        void onSuccess(DownloadInfo info);

        void onFailed(DownloadInfo info);

        void onCanceled(DownloadInfo info);
    }

    /**
     * Empty methods, so a caller overrides only the callbacks it needs.
     */
    public static class DownloadCallbackImpl implements DownloadCallback {
        @Override
        public void onPending(DownloadInfo info) {
        }

        @Override
        public void onDownloading(DownloadInfo info, double percent) {
        }

        @Override
        public void onSuccess(DownloadInfo info) {
        }

        @Override
        public void onFailed(DownloadInfo info) {
        }

        @Override
        public void onCanceled(DownloadInfo info) {
        }
    }

    /**
     * Downloads in the background. A download of the same link to the same path that is already
     * pending or running is shared: each info gets the callbacks.
     */
    public static void asyncDownload(DownloadInfo info) {
        synchronized (sTasks) {
            // Joins a live task for the same link and path; the first info's settings stay in
            // charge of that download.
            DownloadTask task = findTask(info);
            if (task != null) {
                task.mInfos.add(info);
            } else {
                // The order number is the submission count, so tasks of equal priority run
                // first-come first-served.
                task = new DownloadTask(info, sTaskCount++);
                sTasks.add(task);
                sDownloadExecutor.execute(task);
            }
        }
        // Pending is posted for this info alone, whether it started a task or joined one.
        List<DownloadInfo> infos = new ArrayList<>();
        infos.add(info);
        dispatch(infos, -1, 0);
    }

    /**
     * Downloads on the calling thread; true when the file is at info.path.
     */
    public static boolean syncDownload(DownloadInfo info) {
        // Runs on the calling thread without a task, so it has no progress callbacks, cannot be
        // cancelled and is never merged with async downloads.
        return download(info, null) == RESULT_SUCCESS;
    }

    /**
     * Cancels the pending or running download with info's link and path.
     */
    public static void cancelDownload(DownloadInfo info) {
        synchronized (sTasks) {
            DownloadTask task = findTask(info);
            if (task == null) {
                return;
            }
            // The flag is set first so that download sees it even if it stores its call only after
            // this point.
            task.mCanceled = true;
            // remove succeeds only while the task is still queued, so run will never happen and
            // the cancel is dispatched here. Otherwise the task is running: cancelling its call
            // makes execute or the read throw IOException, download reports RESULT_CANCELED, and
            // run dispatches it.
            if (sDownloadExecutor.remove(task)) {
                sTasks.remove(task);
                dispatch(task.mInfos, RESULT_CANCELED, 0);
            } else if (task.mCall != null) {
                task.mCall.cancel();
            }
        }
    }

    private static DownloadTask findTask(DownloadInfo info) {
        for (DownloadTask task : sTasks) {
            // Cancelled tasks are skipped, so a new request made after a cancel starts a fresh
            // download.
            if (!task.mCanceled && TextUtils.equals(task.mLink, info.link) && TextUtils.equals(task.mPath, info.path)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Posts to each info's callback: a result, progress (result -2) or pending (result -1).
     */
    private static void dispatch(List<DownloadInfo> infos, final int result, final double percent) {
        // The copy is taken now because mInfos can grow after this call, while the runnable runs
        // later on the main thread.
        final List<DownloadInfo> targets = new ArrayList<>(infos);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadInfo info : targets) {
                    DownloadCallback callback = info.callback;
                    if (callback == null) {
                        continue;
                    }
                    switch (result) {
                        case -2:
                            callback.onDownloading(info, percent);
                            break;
                        case -1:
                            callback.onPending(info);
                            break;
                        case RESULT_SUCCESS:
                            callback.onSuccess(info);
                            break;
                        case RESULT_CANCELED:
                            callback.onCanceled(info);
                            break;
                        default:
                            callback.onFailed(info);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Comparable so that the pool's priority queue can order waiting tasks.
     */
    private static class DownloadTask implements Runnable, Comparable<DownloadTask> {
        final List<DownloadInfo> mInfos = new ArrayList<>();
        final String mLink;
        final String mPath;
        final boolean mPriority;
        final long mOrder;
        volatile boolean mCanceled;
        volatile Call mCall;

        DownloadTask(DownloadInfo info, long order) {
            mInfos.add(info);
            mLink = info.link;
            mPath = info.path;
            mPriority = info.priority;
            mOrder = order;
        }

        @Override
        public void run() {
            // The first info's force, checkMd5 and md5 decide the outcome for every info sharing
            // this task.
            int result = download(mInfos.get(0), this);
            // Removal and dispatch happen under the same lock asyncDownload uses, so no info can
            // join after the result has been sent.
            synchronized (sTasks) {
                sTasks.remove(this);
                dispatch(mInfos, result, 0);
            }
        }

        void onProgress(double percent) {
            synchronized (sTasks) {
                dispatch(mInfos, -2, percent);
            }
        }

        @Override
        public int compareTo(DownloadTask other) {
            // Priority tasks come first, then lower order numbers; a priority task numbered 5 runs
            // before a normal task numbered 2.
            if (mPriority != other.mPriority) {
                return mPriority ? -1 : 1;
            }
            return Long.compare(mOrder, other.mOrder);
        }
    }

    private static boolean checkMd5(File file, String md5) {
        // A null md5 never matches; letter case is ignored.
        return md5 != null && md5.equalsIgnoreCase(MD5Utils.getFileMD5String(file));
    }

    /**
     * Writes info.link to info.path through a temporary file. Unless forced, a file already at
     * the path (with the right md5 when checked) counts as done.
     */
    private static int download(DownloadInfo info, DownloadTask task) {
        File file = new File(info.path);
        // When checkMd5 is false, any existing regular file at the path counts as done.
        if (!info.force && file.isFile() && (!info.checkMd5 || checkMd5(file, info.md5))) {
            return RESULT_SUCCESS;
        }
        // Writing to path plus ".tmp" means a partial download never replaces the file at the
        // path.
        File temp = new File(info.path + ".tmp");
        Response response = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Call call = sOkHttpClient.newCall(new Request.Builder().url(info.link).build());
            // mCall is stored before the flag is checked: a cancel that came before the store
            // found no call and set the flag, which is caught here, while one after it cancels
            // this call.
            if (task != null) {
                task.mCall = call;
                if (task.mCanceled) {
                    return RESULT_CANCELED;
                }
            }
            response = call.execute();
            if (!response.isSuccessful()) {
                return RESULT_FAILED;
            }
            // The length is -1 when unknown, and then no progress is reported.
            long total = response.body().contentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Progress is posted only when the whole percent changes: with a total of
                    // 200000 bytes, 8192 bytes give 4 and onProgress(4.096), and 16384 bytes give
                    // 8. That makes at most about 101 posts.
                    if (task != null && total > 0 && (int) (done * 100 / total) != lastPercent) {
                        lastPercent = (int) (done * 100 / total);
                        task.onProgress(done * 100.0 / total);
                    }
                }
            } finally {
                out.close();
            }
            if (info.checkMd5 && !checkMd5(temp, info.md5)) {
                return RESULT_FAILED;
            }
            // The target is deleted first so the rename does not meet an existing file; a failed
            // rename counts as a failure.
            file.delete();
            return temp.renameTo(file) ? RESULT_SUCCESS : RESULT_FAILED;
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from a malformed link in Request.Builder.url; an
            // IOException after a cancel is reported as cancelled, not failed.
            return task != null && task.mCanceled ? RESULT_CANCELED : RESULT_FAILED;
        } finally {
            if (response != null) {
                response.close();
            }
            // Always removes the temporary file; after a successful rename it no longer exists and
            // the delete does nothing.
            temp.delete();
        }
    }

    /**
     * Receives App's 4-hourly "NetworkUtils.AlarmReceiver" broadcast: reports the traffic counted
     * by NetworkStatisticInterceptor since the last report and starts the counts again.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        private static final String KEY_TRAFFIC_SEND = "key_traffic_send";
        private static final String KEY_TRAFFIC_RECEIVE = "key_traffic_receive";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both counters default to 0 when they were never saved.
            long send = SimejiMultiProcessPreference.getLongPreference(context, KEY_TRAFFIC_SEND, 0);
            long receive = SimejiMultiProcessPreference.getLongPreference(context, KEY_TRAFFIC_RECEIVE, 0);
            Log.i(TAG, "traffic send " + send + " receive " + receive);
            // Resetting after the log makes the next report count from zero.
            SimejiMultiProcessPreference.saveLongPreference(context, KEY_TRAFFIC_SEND, 0);
            SimejiMultiProcessPreference.saveLongPreference(context, KEY_TRAFFIC_RECEIVE, 0);
        }
    }
}
