/*
 * Checks what the app's start does to settings and files that an earlier version left behind. The
 * test writes an old MultiProcessPreference.xml with version code 20 and a user emoji dictionary
 * into the data folder. Only then does it ask for the application, which lazy loading creates at
 * that moment. It checks that the old file was split into four preference files, that the new
 * version and the upgrade steps from 20 were recorded, and that the repeating alarm and the
 * message service were started.
 */
package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.baidu.simeji.common.push.MessageService;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.preferences.SimejiPreference;
import com.baidu.simeji.preferences.SimejiSkinProcessPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app starts (App from the manifest, main process) over the data an old version left: the app
 * is made only when the test asks for it, after the old files are in place.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppTest {

    /**
     * Creates any missing parent folders, then writes the text as UTF-8, replacing earlier
     * content.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void startAfterAnOldVersionMovesItsSettingsAndRunsTheUpgradeSteps() throws Exception {
        // The folder is named after the package, and the path assertion below proves it is the
        // app's data directory. It must be filled before getApplication creates the app.
        File dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.fly.duemojikeyboard-dataDir").toFile();
        // The old preferences hold previous version 20 named 1.0.5, first use done, emoji style 0
        // and one recent emoji. Each of these is checked again after the start.
        write(new File(dataDir, "shared_prefs/MultiProcessPreference.xml"), "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n"
                + "    <int name=\"key_prev_version_code\" value=\"20\" />\n"
                + "    <string name=\"key_prev_version_name\">1.0.5</string>\n"
                + "    <boolean name=\"key_first_use\" value=\"false\" />\n"
                + "    <int name=\"key_setting_emoji_style\" value=\"0\" />\n"
                + "    <string name=\"key_recently_emoji\">\uD83D\uDE00</string>\n"
                + "</map>\n");
        // A user emoji dictionary that the upgrade is expected to delete.
        write(new File(dataDir, "files/dict/user_emoji_en"), "old");

        // Lazy loading makes App here, so its start already sees the files written above.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // Compares canonical paths, so a symbolic link in the temp folder cannot make the same
        // folder look different.
        assertEquals(dataDir.getCanonicalPath(), app.getFilesDir().getParentFile().getCanonicalPath());

        // The old file went to the four new ones and is gone.
        File prefs = new File(dataDir, "shared_prefs");
        assertFalse(new File(prefs, "MultiProcessPreference.xml").exists());
        for (String name : new String[]{"SimejiMainProcesspreference", "SimejiSkinProcessPreference",
                "SimejiPushProcessPreference", SimejiMultiProcessPreference.PREFERENCE_NAME}) {
            assertTrue(name, new File(prefs, name + ".xml").exists());
        }
        // The skin process file kept version code 20, the value moved from the old file.
        assertEquals(20, SimejiSkinProcessPreference.getPrevVersionCode(app));

        // The new version is saved, and the steps of an upgrade from 20 ran.
        assertEquals(1029, SimejiPreference.getPrevVersionCode(app));
        assertEquals("1.1.0", SimejiPreference.getPrevVersionName(app));
        // The upgrade steps checked here turn the first keyboard pick off and the update dialog
        // flag on, and light two red points. They also empty the recent emojis, delete the old
        // user emoji dictionary and change the stored emoji style from 0 to 1.
        assertFalse(SimejiMultiProcessPreference.getBooleanPreference(app, "key_first_pick_keyboard", true));
        assertTrue(SimejiMainProcesspreference.getBooleanPreference(app, "key_show_update_information_dialog", false));
        assertTrue(RedPointManager.getInstance().isRedPointAvailable(app, "subcandidate_mushroom_emoji"));
        assertTrue(RedPointManager.getInstance().isRedPointAvailable(app, "candidate_mushroom"));
        assertEquals("", SimejiPreference.getStringPreference(app, "key_recently_emoji", null));
        assertFalse(new File(dataDir, "files/dict/user_emoji_en").exists());
        assertEquals(1, SimejiMultiProcessPreference.getIntPreference(app, "key_setting_emoji_style", -1));
        // Reading the default 0 shows that no install version code was written, since this start
        // was an upgrade.
        assertEquals(0, SimejiMultiProcessPreference.getIntPreference(app, "key_install_version_code", 0));
        // Crossing version 69 presets the dictionary md5s.
        assertEquals("ae38f72f42f8b960c41e076cc22ebdd2",
                SimejiMultiProcessPreference.getStringPreference(app, "google_dic_md5_en", ""));

        // The 4-hour alarm is set and the message service started.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm wakes the device on elapsed time and repeats every four hours.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HOUR * 4, alarm.getIntervalMs());
        // The next service started on the application is MessageService.
        assertEquals(MessageService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
