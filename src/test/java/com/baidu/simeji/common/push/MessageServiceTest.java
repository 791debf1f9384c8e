/*
 * Checks how MessageService handles server messages: posting notifications, opening each
 * notification's link, and setting ad, red-point, dictionary, logging and preference switches.
 * setUp starts a StubServer over stubs/server-data and points the app at it through
 * NetworkUtilsTest.useServer. Each test calls fetch once. fetch queues a JSON array of messages
 * for this user, resets the service's fetch timer, starts the service and drains its looper. It
 * then returns every notification posted so far. tearDown stops the server so the next test's
 * setUp can start its own.
 */
package com.baidu.simeji.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.simeji.ad.AdConsts;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    private Application mApp;
    private StubServer mServer;
    /**
     * Base URL returned by useServer for the started server; fetch builds the admin URL from it.
     */
    private String mBaseUrl;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = new StubServer(new File("stubs/server-data"));
        mBaseUrl = NetworkUtilsTest.useServer(mApp, mServer.start(0));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Queues the messages for this user at the stand-in, then lets the service fetch them once. */
    private List<Notification> fetch(String messages) throws Exception {
        // The id query parameter ties the queued messages to this install's user id, so the
        // service's own fetch for that user receives them.
        HttpURLConnection post = (HttpURLConnection) new URL(mBaseUrl + "/admin/messages?id="
                + SimejiMultiProcessPreference.getUserId(mApp)).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(messages.getBytes(StandardCharsets.UTF_8));
        // Fails here if the server refused the queue, rather than later with a confusing
        // notification count.
        assertEquals(200, post.getResponseCode());

        // A start within a fifth of the interval after the last one (or the boot) fetches nothing.
        ReflectionHelpers.setStaticField(MessageService.class, "sLastFetchTime", 0L);
        // With the last fetch time reset to 0, moving the clock forward puts this start outside
        // the window measured from boot, so the service really fetches.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // startCommand delivers the empty intent with start id 1, and get returns the created
        // service instance.
        MessageService service = Robolectric.buildService(MessageService.class, new Intent()).create().startCommand(0, 1).get();
        // The service handles the start on its private mServiceLooper. Idling that looper runs the
        // fetch and all message handling before the notifications are read; without it the list
        // would still be empty.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        // Reads the shadow NotificationManager, which holds everything this test's application has
        // posted.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void serverNotificationsArePostedAndEachTapOpensItsOwnLink() throws Exception {
        // Two notification messages with distinct ids (n1, n2), titles, summaries and intent
        // links.
        List<Notification> posted = fetch("[{\"type\":\"notification\",\"data\":{\"id\":\"n1\",\"title\":\"New themes\","
                + "\"summary\":\"Pick one\",\"intent\":{\"data\":\"https://play.google.com/store/apps/details?id=com.example.themes\"}}},"
                + "{\"type\":\"notification\",\"data\":{\"id\":\"n2\",\"title\":\"New stickers\","
                + "\"summary\":\"Try them\",\"intent\":{\"data\":\"https://play.google.com/store/apps/details?id=com.example.stickers\"}}}]");
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            // The test does not rely on posting order, so the expected summary is chosen by the
            // notification's title.
            assertEquals("New themes".equals(title) ? "Pick one" : "Try them", notification.extras.getString(Notification.EXTRA_TEXT));
            notification.contentIntent.send();
            // Sending the content intent and idling the main looper lets the resulting activity
            // start be recorded. getNextStartedActivity then removes it, so the second loop pass
            // sees only its own link.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(mApp).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // Each notification must open the link whose package suffix matches its title, for
            // example "New themes" opens the one ending in themes.
            assertEquals("https://play.google.com/store/apps/details?id=com.example."
                    + ("New themes".equals(title) ? "themes" : "stickers"), opened.getDataString());
        }
    }

    @Test
    public void otherMessageTypesSetTheirSwitches() throws Exception {
        // One message of each handled type, built so the later asserts can each trace back to one
        // entry in this array.
        List<Notification> posted = fetch("["
                // A notification without an intent is posted, and the messages after it are handled.
                + "{\"type\":\"notification\",\"data\":{\"title\":\"Hello\",\"summary\":\"No link\"}},"
                + "{\"type\":\"global_ad_offline\",\"switch\":\"on\"},"
                + "{\"type\":\"global_ad_offline_search\",\"switch\":\"on\",\"mobovee_switch\":\"on\"},"
                + "{\"type\":\"RedPoint\",\"data\":[{\"key\":\"skin_new\",\"value\":\"1\"}]},"
                + "{\"type\":\"OwnDict\",\"data\":{\"own_dictionary_switch\":\"1\"}},"
                + "{\"type\":\"logDuration\",\"uuDuration\":60,\"actDuration\":20},"
                + "{\"type\":\"SessionLogKey\",\"data\":{\"session_log_key_switch\":\"on\",\"session_log_key_rate\":\"10\"}},"
                // A link to an app that is installed (this one) shows no notification.
                + "{\"type\":\"notification\",\"data\":{\"title\":\"t\",\"summary\":\"s\","
                + "\"intent\":{\"data\":\"https://play.google.com/store/apps/details?id=com.fly.duemojikeyboard\"}}}]");
        // Only the first notification is posted: the last one links to this app's own package, as
        // the inline comment in the array explains.
        assertEquals(1, posted.size());

        // Set by the global_ad_offline message with switch "on".
        assertTrue(AdUtils.getAdSwitch(mApp));
        // The mobovee_switch of the global_ad_offline_search message enables the MOBOVEE SDK for
        // the SEARCH scene.
        assertTrue(AdUtils.getSDKSwitch(mApp, AdConsts.AdScene.SEARCH, AdConsts.AdType.MOBOVEE));
        assertTrue(RedPointManager.getInstance().isRedPointAvailable(mApp, "skin_new"));
        assertEquals("1", SimejiMultiProcessPreference.getStringPreference(mApp, "own_dictionary_switch", ""));
        // The OwnDict message also sends this broadcast; get(0) relies on it being the first
        // broadcast this test records.
        assertEquals("download.dict.immediately.action", shadowOf(mApp).getBroadcastIntents().get(0).getAction());
        assertEquals(600000, MessageService.INTERVAL);
        assertEquals("10", SimejiMultiProcessPreference.getStringPreference(mApp, "session_log_key_rate", ""));
        // The message for every user in messages.json.
        assertEquals("com.android.vending", SimejiMultiProcessPreference.getStringPreference(mApp, "sug_view_mnager_key_sug_pkg_set", ""));
        // Only checked to be positive, so any stored timestamp passes.
        assertTrue(SimejiMultiProcessPreference.getLongPreference(mApp, "key_skin_update_time", 0) > 0);
    }
}
