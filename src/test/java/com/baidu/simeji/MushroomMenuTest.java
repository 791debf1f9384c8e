/*
 * Drives the mushroom menu of the candidate bar through ImeHost. The tests cover opening and
 * closing it, choosing an emoji style, a cool font or a language, and the red point on its item.
 * Each test builds its own ImeHost with SimejiIME and clicks views in the IME window, idling the
 * main looper so posted work runs before the checks. The language test also starts a stub server
 * and a Wi-Fi connection so that dictionaries can download. The two @After methods put the font
 * preference back to normal and clear the enabled languages, so the next test starts from the
 * normal font and the single default language.
 */
package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.candidate.items.MushroomCandidateItem;
import com.baidu.simeji.inputview.convenient.font.CoolFont;
import com.baidu.simeji.inputview.suggestions.SuggestedWordView;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.settings.InputMethodSubtypeSettingActivity;
import com.baidu.simeji.settings.InputMethodSubtypeSettingActivityTest;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MushroomMenuTest {
    /**
     * Each test sets this. normalFont reads its IME after the test, so every test must build it.
     */
    private ImeHost mHost;

    @After
    public void normalFont() {
        // Saves the normal font, then has CoolFont refresh from that preference.
        SimejiMainProcesspreference.saveIntPreference(mHost.mIme, "key_candidatemushroom_font", CoolFont.NORMAL);
        CoolFont.refresh();
    }

    /**
     * Back to the one language that a new install has.
     */
    @After
    public void defaultLanguage() {
        ImeHost.defaultLanguage();
    }

    @Test
    @Config(qualifiers = "h2400dp") // every row of the language settings on screen
    public void aLanguageChosenInTheMenuShowsItsKeyboardAndSuggestsFromItsDownloadedDictionary() throws Exception {
        // The stub server answers with the files under stubs/server-data, and useServer points the
        // app's network calls at the started server.
        StubServer server = new StubServer(new File("stubs/server-data"));
        Context context = RuntimeEnvironment.getApplication();
        NetworkUtilsTest.useServer(context, server.start(0));
        // Own dictionaries are downloaded on Wi-Fi only.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The finally block stops the server even when an assertion or the wait below fails.
        try {
            mHost = new ImeHost(SimejiIME.class);
            mHost.awaitOwnDictionary();
            // French is downloaded in the language settings once the app has the server's list.
            final File list = new File(mHost.mIme.getFilesDir(), "dict/dictsDataNew");
            // The French row only appears once the server's list is on disk, so the test waits for
            // the list to contain "fr", quotes included.
            await(() -> list.exists() && new String(Files.readAllBytes(list.toPath())).contains("\"fr\""));
            ListView languages = Robolectric.setupActivity(InputMethodSubtypeSettingActivity.class).findViewById(R.id.list);
            // Clicking French starts its download. The wait that follows ends when the own
            // dictionary can switch to fr.
            InputMethodSubtypeSettingActivityTest.row(languages, "Français").performClick();
            await(() -> DictionaryUtils.canSwitchOwnDictionary("fr"));
            // English comes first: three letters must bring hello into the strip, and three
            // deletes clear the editor before French is chosen.
            chooseLanguage("en_US");
            mHost.awaitOwnDictionary();
            mHost.type("hel");
            assertTrue(words().toString(), words().contains("hello"));
            mHost.type("\b\b\b");
            chooseLanguage("fr");
            mHost.awaitOwnDictionary();
            // After switching, the a key must sit at y 0, the top row of the keyboard now shown.
            assertEquals(0, mHost.findKey("a").getY());
            mHost.type("bon");
            assertTrue(words().toString(), words().contains("bonjour"));
        } finally {
            server.stop();
        }
    }

    /**
     * Checks the condition first, so a condition already true returns without idling. Otherwise it
     * idles the main looper and polls every 20 ms, failing with "timed out" once 20 s have passed.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Taps the mushroom item, its Language entry and the language's row.
     */
    private void chooseLanguage(String locale) {
        SimejiIMETest.candidateItemView(mHost, MushroomCandidateItem.class).performClick();
        mHost.mIme.getWindow().findViewById(R.id.mushroom_language).performClick();
        // Finds the language row by its tag, the locale string, anywhere in the IME window's decor
        // view.
        mHost.mIme.getWindow().getWindow().getDecorView().findViewWithTag(locale).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing a language closes the menu, so the keyboard must be on screen again.
        assertTrue(mHost.mKeyboardView.isShown());
    }

    private List<String> words() {
        List<String> words = new ArrayList<>();
        ViewGroup strip = mHost.mIme.getWindow().findViewById(R.id.main_suggestion_view);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Only word views that are shown count; other children of the strip, and hidden word
            // views, are skipped.
            if (strip.getChildAt(i) instanceof SuggestedWordView && strip.getChildAt(i).isShown()) {
                words.add(((SuggestedWordView) strip.getChildAt(i)).getText().toString());
            }
        }
        return words;
    }

    @Test
    public void mushroomItemOpensTheMenuAndASecondTapClosesIt() {
        mHost = new ImeHost(SimejiIME.class);
        View mushroom = SimejiIMETest.candidateItemView(mHost, MushroomCandidateItem.class);
        mushroom.performClick();
        assertTrue(InputViewSwitcher.getInstance().isViewType(5));
        assertEquals("Fonts", label(R.id.mushroom_font));
        assertEquals("Language", label(R.id.mushroom_language));
        // The menu takes the keyboard's place. The second tap below removes the menu's views, so
        // finding the font entry returns null.
        assertFalse(mHost.mKeyboardView.isShown());

        mushroom.performClick();
        assertNull(mHost.mIme.getWindow().findViewById(R.id.mushroom_font));
        assertTrue(mHost.mKeyboardView.isShown());

        // The emoji style entry lists the styles with the current one (system) selected; a
        // choice is kept and the keyboard comes back.
        mushroom.performClick();
        View emoji = mHost.mIme.getWindow().findViewById(R.id.mushroom_emoji);
        emoji.performClick();
        ViewGroup menu0 = (ViewGroup) emoji.getParent().getParent();
        // The style list is added as the last child of the emoji entry's grandparent. Its five
        // rows have row 1 selected, and clicking row 2 stores 2 as the emoji style.
        ViewGroup styles = (ViewGroup) menu0.getChildAt(menu0.getChildCount() - 1);
        assertEquals(5, styles.getChildCount());
        assertTrue(styles.getChildAt(1).isSelected());
        assertEquals("Twitter", ((TextView) styles.getChildAt(2)).getText().toString());
        styles.getChildAt(2).performClick();
        assertEquals(2, SimejiMultiProcessPreference.getIntPreference(mHost.mIme, "key_setting_emoji_style", -1));
        assertTrue(mHost.mKeyboardView.isShown());
    }

    @Test
    public void aChosenCoolFontStylesTypedTextAndOneDeleteRemovesOneStyledLetter() {
        mHost = new ImeHost(SimejiIME.class);
        chooseFont(CoolFont.TYPE_6);
        mHost.type("abc\b");
        // TYPE_6 puts U+033E after each letter. One delete took c together with its mark, leaving
        // a and b styled.
        assertEquals("a\u033eb\u033e", mHost.mEditText.getText().toString());

        // A framing font frames a new line's text once, the cursor staying inside the frame.
        chooseFont(CoolFont.TYPE_2);
        mHost.type("\nhi");
        // TYPE_2 wraps the new line's text as (^O^)❤ before it and ❤ after it. The cursor stays
        // one character before the end, just ahead of the closing heart.
        assertEquals("a\u033eb\u033e\n(^O^)\u2764hi\u2764", mHost.mEditText.getText().toString());
        assertEquals(mHost.mEditText.length() - 1, mHost.mEditText.getSelectionStart());
    }

    @Test
    public void theFontPanelsRowsKeepOneColumnsMarginWhenRedrawnForOtherSkins() {
        mHost = new ImeHost(SimejiIME.class);
        SimejiIMETest.candidateItemView(mHost, MushroomCandidateItem.class).performClick();
        mHost.mIme.getWindow().findViewById(R.id.mushroom_font).performClick();
        // Reloading the theme twice redraws the panel twice. Afterwards each row must have at
        // least one side margin equal to zero.
        for (int i = 0; i < 2; i++) {
            ThemeManager.getInstance().reloadTheme(mHost.mIme);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView list = mHost.mIme.getWindow().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) list.getChildAt(i).getLayoutParams();
            assertTrue(lp.leftMargin + " " + lp.rightMargin, lp.leftMargin == 0 || lp.rightMargin == 0);
        }
    }

    @Test
    public void aRedPointShowsOnItsItemUntilTapped() throws Exception {
        mHost = new ImeHost(SimejiIME.class);
        // A server message that turns the candidate_mushroom red point on.
        RedPointManager.getInstance().handleMessage(mHost.mIme,
                new JSONArray("[{\"key\":\"candidate_mushroom\",\"value\":\"1\"}]"));
        View mushroom = SimejiIMETest.candidateItemView(mHost, MushroomCandidateItem.class);
        // One circle is drawn before the tap and none after, so the tap clears the point.
        assertEquals(1, redPoints(mushroom));
        mushroom.performClick();
        assertEquals(0, redPoints(mushroom));
    }

    /**
     * Taps the mushroom item, its Fonts entry and the font's row of the font panel.
     */
    private void chooseFont(int font) {
        SimejiIMETest.candidateItemView(mHost, MushroomCandidateItem.class).performClick();
        mHost.mIme.getWindow().findViewById(R.id.mushroom_font).performClick();
        RecyclerView list = mHost.mIme.getWindow().findViewById(R.id.list);
        // The fonts follow the panel's FAQ header while it has one.
        list.scrollToPosition(list.getAdapter().getItemCount() - CoolFont.mFonts.length + font);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // Clicks the laid-out row whose title equals the font's name. The scroll above puts
            // that row on screen.
            if (title != null && title.getText().toString().equals(CoolFont.mFonts[font])) {
                list.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The toast names the chosen font, and the keyboard returns.
        assertEquals(CoolFont.mFonts[font] + " is chosen", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.mKeyboardView.isShown());
    }

    private static int redPoints(View view) {
        final int[] circles = new int[1];
        // Draws the view into a 100 by 100 bitmap through a Canvas that only counts drawCircle
        // calls and draws nothing, so each circle drawn counts as one red point.
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        });
        return circles[0];
    }

    private String label(int id) {
        // The entry's text is in its child with the id label.
        return ((TextView) mHost.mIme.getWindow().findViewById(id).findViewById(R.id.label)).getText().toString();
    }
}
