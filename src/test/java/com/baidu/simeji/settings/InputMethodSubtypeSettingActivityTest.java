/*
 * Tests the language settings screen and the activities reached from it. The app is pointed at a
 * StubServer rooted in a temporary folder that holds one Spanish dictionary file. Activities are
 * built from the intents the app starts, as the system would start them. The tests cover the
 * launcher and input-method settings entries, the ranking and FAQ screens, downloading Spanish
 * with its MD5 checked against the fetched dictionary list, and the refusal to disable the last
 * enabled language. Rows are found among attached list children, which the tall screen qualifier
 * keeps complete.
 */
package com.baidu.simeji.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.baidu.simeji.common.util.MD5Utils;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.ranking.DicRankingActivity;
import com.fly.duemojikeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // every language row on screen
public class InputMethodSubtypeSettingActivityTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private Context mContext;
    private StubServer mServer;
    private File mServerEs;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Resets the saved locale so each test starts from the same languages.
        SubtypeUtils.resetLocale(mContext);
        mServerEs = mTemp.newFolder("dict", "es");
        // The server serves a copy inside the temporary folder, so a test can change the file
        // without touching stubs/server-data.
        Files.copy(Paths.get("stubs/server-data/dict/es/main.mp3"), new File(mServerEs, "main.mp3").toPath());
        mServer = new StubServer(mTemp.getRoot());
        NetworkUtilsTest.useServer(mContext, mServer.start(0));
    }

    /** Lets the app's start copy its preset dictionaries and then fetch the list from the server. */
    private void awaitDictionaryList() throws Exception {
        // Polls for ten seconds, every 20 ms, idling the main looper until dict/dictsDataNew
        // exists and mentions "es"; otherwise it fails.
        File list = new File(mContext.getFilesDir(), "dict/dictsDataNew");
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.exists() && new String(Files.readAllBytes(list.toPath())).contains("\"es\"")) {
                return;
            }
        }
        throw new AssertionError("no list");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    public static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the title's CharSequence, which may be styled text, by its
            // characters.
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Enables Spanish and waits for its download to end; returns the row's hint. */
    private String enableSpanish() throws Exception {
        // Polls for up to ten seconds until the Spanish row's hint is shown with text; on timeout
        // the empty string is returned, so the caller's comparison fails.
        ListView list = Robolectric.setupActivity(InputMethodSubtypeSettingActivity.class).findViewById(R.id.list);
        row(list, "Español").performClick();
        long deadline = System.currentTimeMillis() + 10000;
        String hint = "";
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView hintView = row(list, "Español").findViewById(R.id.dict_download_hint);
            hint = hintView.isShown() ? hintView.getText().toString() : "";
            if (!hint.isEmpty()) {
                break;
            }
            Thread.sleep(20);
        }
        return hint;
    }

    /** Builds the screen that an intent names, as the system starts it. */
    private static Activity start(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name and built with that
        // intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static TextView text(ExpandableListView list, int position, int id) {
        // The position counts visible children, not adapter positions.
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void theLauncherOpensTheLanguagesFromWhichTheRankingAndTheFaqOpen() throws Exception {
        Activity languages = start(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
        assertTrue(languages instanceof InputMethodSubtypeSettingActivity);

        languages.findViewById(R.id.actionbar_menu).performClick();
        Intent ranking = shadowOf(languages).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check passes whether
        // the intent names the ranking activity directly or by an action.
        assertEquals(DicRankingActivity.class.getName(),
                mContext.getPackageManager().resolveActivity(ranking, 0).activityInfo.name);

        ListView rows = languages.findViewById(R.id.list);
        // The FAQ entry is the list's last child.
        View faqRow = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("FAQ", ((TextView) faqRow.findViewById(R.id.tv_faq_title)).getText().toString());
        faqRow.performClick();
        ExpandableListView list = (ExpandableListView) start(shadowOf(languages).getNextStartedActivity())
                .findViewById(R.id.faq_list);
        assertEquals("Keyboard", text(list, 0, R.id.tv_faq_title).getText().toString());
        // A title opens nothing.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        // There are still four rows after the title click.
        assertEquals(4, list.getChildCount());
        // The emoji question shows the image in place of its "badicon" and opens to its answer.
        assertEquals(1, ((Spanned) text(list, 3, R.id.tv_faq_quest_title).getText()).getSpans(0, 100, ImageSpan.class).length);
        // Expanding group 3 puts its answer at child 4.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mContext.getString(R.string.faq_answer_emoji), text(list, 4, R.id.tv_faq_answer).getText().toString());

        // Expanding group 1 turns its arrow up, hides its divider and shows its answer as child 2.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        ImageView arrow = list.getChildAt(1).findViewById(R.id.iv_faq_quest_arrow);
        assertEquals(R.drawable.faq_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_divide).getVisibility());
        assertEquals(mContext.getString(R.string.faq_answer_style1), ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void theKeyboardsSettingsEntryOpensTheLanguages() throws Exception {
        // Builds InputMethodInfo from the app's own input method service with its metadata and
        // takes its settings activity from it.
        InputMethodInfo ime = new InputMethodInfo(mContext, mContext.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(mContext.getPackageName()),
                PackageManager.GET_META_DATA).get(0));
        Activity languages = start(new Intent().setClassName(mContext, ime.getSettingsActivity()));
        row(languages.findViewById(R.id.list), "English (USA)");
        // The action-bar menu reads as the ranking title.
        assertEquals(mContext.getString(R.string.ranking_title),
                ((TextView) languages.findViewById(R.id.actionbar_menu)).getText().toString());
    }

    @Test
    public void enablingSpanishDownloadsItsCheckedDictionaryAndSwitchesToIt() throws Exception {
        // The list must be fetched first, since the download is checked against it.
        awaitDictionaryList();
        assertEquals(mContext.getString(R.string.setting_subtype_dowload_succ), enableSpanish());
        File file = new File(mContext.getFilesDir(), "dict/es/main.mp3");
        // The saved file matches the served one, and its MD5 is the value the app recorded for
        // "es"; after the download, Spanish is the current subtype.
        assertEquals(MD5Utils.getFileMD5String(new File(mServerEs, "main.mp3")), MD5Utils.getFileMD5String(file));
        assertEquals(MD5Utils.getFileMD5String(file), DictionaryUtils.getGoogleDicMd5Value("es"));
        assertEquals("es", SubtypeUtils.getCurrentSubtype(mContext).getLocale());
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchTheListIsRefused() throws Exception {
        awaitDictionaryList();
        // The file is changed after the list was fetched, so its MD5 no longer matches the list;
        // the download is refused and the file is not kept.
        Files.write(new File(mServerEs, "main.mp3").toPath(), "changed".getBytes());
        assertEquals(mContext.getString(R.string.setting_subtype_dowload_failed), enableSpanish());
        assertFalse(new File(mContext.getFilesDir(), "dict/es/main.mp3").exists());
    }

    @Test
    public void theLastEnabledLanguageStays() {
        ListView list = Robolectric.setupActivity(InputMethodSubtypeSettingActivity.class).findViewById(R.id.list);
        row(list, "English (USA)").performClick();
        // Tapping the only enabled language shows the keep-one toast and leaves it enabled; every
        // adapter row is a child on the tall screen.
        assertEquals(mContext.getString(R.string.language_keep_one), ShadowToast.getTextOfLatestToast());
        assertEquals("[en_US]", SubtypeUtils.getEnableLanguageList(mContext).toString());
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
    }
}
