/*
 * Tests the network utilities against local HTTP servers instead of the real services: a stub
 * server serving files from a folder, and for cancelling, a JDK HttpServer that sends part of a
 * response and then stalls. The server base URL preference is set before NetworkUtils.init, which
 * is what sends the app's requests to the local server. Download callbacks are gathered by a
 * recorder and waited for by idling the main looper, where they are delivered. A latch held by the
 * stalling server's handler is released in tearDown so its thread can finish before the servers
 * stop.
 */
package com.baidu.simeji.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.data.impl.fetchers.ServerJsonConverter;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;
import com.baidu.simeji.common.util.MD5Utils;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.util.NetworkStatisticInterceptor;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private Context mContext;
    private StubServer mServer;
    private HttpServer mSlowServer;
    /**
     * Held by the stalling handler until tearDown counts it down.
     */
    private final CountDownLatch mRelease = new CountDownLatch(1);

    /** Records the callbacks it gets, in order. */
    private static class Recorder extends NetworkUtils.DownloadCallbackImpl {
        final List<String> events = new ArrayList<>();

        @Override
        public void onDownloading(NetworkUtils.DownloadInfo info, double percent) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            // Progress comes many times during one download, so only its first call is recorded.
            if (!events.contains("downloading")) {
                events.add("downloading");
            }
        }

        @Override
        public void onSuccess(NetworkUtils.DownloadInfo info) {
            events.add("success");
        }

        @Override
        public void onFailed(NetworkUtils.DownloadInfo info) {
            events.add("failed");
        }

        @Override
        public void onCanceled(NetworkUtils.DownloadInfo info) {
            events.add("canceled");
        }
    }

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mServer = new StubServer(new File("stubs/server-data"));
        // Port 0 lets the stub server pick a free port, which start returns.
        int port = mServer.start(0);
        SimejiMultiProcessPreference.saveStringPreference(mContext, NetworkUtils.KEY_SERVER_BASE_URL, "http://127.0.0.1:" + port);
        // As App.initNetwork does.
        NetworkUtils.InitInfo info = new NetworkUtils.InitInfo();
        info.context = mContext;
        info.trafficDir = "traffic";
        info.appVersion = 1029;
        // Init reads the base URL saved just before, so the order of these two steps matters.
        NetworkUtils.init(info, new NetworkStatisticInterceptor(mContext));
    }

    @After
    public void tearDown() {
        // Releases any stalled handler first, so its exchange closes before the servers are
        // stopped.
        mRelease.countDown();
        mServer.stop();
        if (mSlowServer != null) {
            mSlowServer.stop(0);
        }
    }

    /**
     * Points the app's client at the local server on port and returns its base URL. The client is
     * made once per process (by the first test's app), so it is made again for this app's setting,
     * as App.initNetwork does.
     */
    public static String useServer(Context context, int port) {
        // The base URL is saved before init so the client made again picks it up.
        String baseUrl = "http://127.0.0.1:" + port;
        SimejiMultiProcessPreference.saveStringPreference(context, NetworkUtils.KEY_SERVER_BASE_URL, baseUrl);
        NetworkUtils.InitInfo info = new NetworkUtils.InitInfo();
        info.context = context;
        NetworkUtils.init(info, null);
        return baseUrl;
    }

    private static void waitFor(Recorder recorder, String event) throws InterruptedException {
        // Waits at most ten seconds, idling the main looper each round so posted callbacks run,
        // then fails listing the events seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!recorder.events.contains(event) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(recorder.events + " lacks " + event, recorder.events.contains(event));
    }

    @Test
    public void serverRequestsReachTheBaseUrlAndTrafficIsReportedByTheAlarm() throws Exception {
        // The request names a public host but is answered by the stub server, and its JSON reply
        // is converted to an array of suggestions.
        JSONArray words = new String2JSONArrayConverter(new ServerJsonConverter(new HttpFetcher(
                "https://www.sug-host.example/smallapp/search/androidI18n/inputSug?app=1&lang=en&prefix=ha"))).fetch();
        assertEquals("happy birthday", words.getJSONObject(0).getString("word"));
        assertEquals("have a nice day", words.getJSONObject(1).getString("word"));


        // The request counted received bytes in the traffic preference.
        assertTrue(SimejiMultiProcessPreference.getLongPreference(mContext, "key_traffic_receive", 0) > 0);
        mContext.sendBroadcast(new Intent("NetworkUtils.AlarmReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm broadcast reports the traffic and resets the count to 0; the default of -1
        // tells a reset value from a missing one.
        assertEquals(0, SimejiMultiProcessPreference.getLongPreference(mContext, "key_traffic_receive", -1));
    }

    @Test
    public void downloadWritesTheFileAndChecksItsMd5() throws Exception {
        File source = new File("stubs/server-data/dict/en/sys.dic");
        File target = new File(mTemp.getRoot(), "dict/en/sys.dic");
        Recorder recorder = new Recorder();
        // The first argument is the object kept with the download, readable later with getObject.
        NetworkUtils.DownloadInfo info = new NetworkUtils.DownloadInfo("en", recorder);
        info.link = "https://dictionary-service.example/dict/en/sys.dic";
        info.path = target.getPath();
        info.checkMd5 = true;
        // The expected md5 is the source file's, in upper case.
        info.md5 = MD5Utils.getFileMD5String(source).toUpperCase();
        NetworkUtils.asyncDownload(info);
        waitFor(recorder, "success");
        assertEquals("[downloading, success]", recorder.events.toString());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));

        // A wrong md5 fails and leaves no file; a forced download replaces a present file.
        NetworkUtils.DownloadInfo bad = new NetworkUtils.DownloadInfo();
        bad.link = info.link;
        bad.path = new File(mTemp.getRoot(), "bad.dic").getPath();
        bad.checkMd5 = true;
        bad.md5 = "0123456789abcdef0123456789abcdef";
        // A wrong md5 makes the download fail, and neither the target nor its .tmp file is left
        // behind.
        assertFalse(NetworkUtils.syncDownload(bad));
        assertFalse(new File(bad.path).exists());
        assertFalse(new File(bad.path + ".tmp").exists());

        Files.write(target.toPath(), new byte[]{1, 2, 3});
        info.checkMd5 = false;
        // Without force an existing target is kept: the call reports success and the 3-byte file
        // stays as it was.
        assertTrue(NetworkUtils.syncDownload(info));
        assertEquals(3, target.length());
        info.force = true;
        // With force the download replaces the present file with the server's bytes.
        assertTrue(NetworkUtils.syncDownload(info));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void cancelStopsTheRunningDownloadFoundByLinkAndPath() throws Exception {
        // A server that sends the first kilobyte of 64 and then stalls; other requests of the
        // running app get a 404 at once, so they don't hold the download threads.
        mSlowServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mSlowServer.createContext("/", exchange -> {
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mSlowServer.createContext("/big.gif", exchange -> {
            // The response announces 65536 bytes but only the first 1024 are sent before the
            // handler blocks on the latch.
            exchange.sendResponseHeaders(200, 65536);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1024]);
            out.flush();
            try {
                mRelease.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        // Its own threads: the app's start-up requests that reach it stall too, and must not hold
        // up the download.
        mSlowServer.setExecutor(Executors.newCachedThreadPool());
        mSlowServer.start();
        SimejiMultiProcessPreference.saveStringPreference(mContext, NetworkUtils.KEY_SERVER_BASE_URL,
                "http://127.0.0.1:" + mSlowServer.getAddress().getPort());

        Recorder recorder = new Recorder();
        // The number 7 is the object kept with this download and checked through getObject after
        // cancelling.
        NetworkUtils.DownloadInfo info = new NetworkUtils.DownloadInfo(7, recorder);
        info.link = "https://gif-service.example/big.gif";
        info.path = new File(mTemp.getRoot(), "gif_send/big.gif").getPath();
        NetworkUtils.asyncDownload(info);
        // Waiting for progress means the first kilobyte arrived and the download is running when
        // it is cancelled.
        waitFor(recorder, "downloading");

        // The cancel request is a separate DownloadInfo carrying only the link and path, which is
        // enough to find the running download.
        NetworkUtils.DownloadInfo cancel = new NetworkUtils.DownloadInfo();
        cancel.link = info.link;
        cancel.path = info.path;
        NetworkUtils.cancelDownload(cancel);
        waitFor(recorder, "canceled");
        assertEquals("[downloading, canceled]", recorder.events.toString());
        assertEquals(7, NetworkUtils.DownloadInfo.getObject(info));
        // Cancelling leaves neither the target nor its partial .tmp file on disk.
        assertFalse(new File(info.path).exists());
        assertFalse(new File(info.path + ".tmp").exists());
    }
}
