/*
 * Tests the dictionary ranking screen against a StubServer serving files under stubs/server-data,
 * with the app pointed at that server before the activity is built. Each test first waits for the
 * first page of rows. The tests then check paging at the end of the list, likes sent to the server
 * and seen by a second DicRankingManager, and a word added through DicDialogActivity and deleted
 * after a confirm dialog. They also check that liked and added words reach a keyboard host's
 * suggestions until removed. Asynchronous results are awaited by polling the main looper.
 */
package com.baidu.simeji.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.baidu.simeji.inputview.suggestions.MainSuggestionViewTest.words;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.baidu.simeji.dictionary.SimejiDictionary;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.util.ExternalSignalReceiver;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DicRankingFragmentTest {

    private Context mContext;
    private StubServer mServer;
    /**
     * Base URL returned by useServer; serverMarks reads the server's list through it directly.
     */
    private String mBase;
    private ActivityController<DicRankingActivity> mController;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mServer = new StubServer(new File("stubs/server-data"));
        mBase = NetworkUtilsTest.useServer(mContext, mServer.start(0));
        mController = Robolectric.buildActivity(DicRankingActivity.class).setup();
        mList = mController.get().findViewById(R.id.rangking_list);
        // Each test starts with at least the first page loaded.
        waitFor(() -> rows().size() > 0);
    }

    @After
    public void tearDown() {
        // The activity is torn down before the server stops.
        mController.pause().stop().destroy();
        mServer.stop();
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 10 ms each round so replies
     * posted to it get run. The condition is checked once more at the end, so a timeout fails with
     * an assertion.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The entries of the list, as "ranking stroke candidate marks" (without the banner and footer). */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Header and footer views are skipped by index: with one header, 20 entries and one footer
        // the count is 22, and i runs from 1 to 20.
        for (int i = mList.getHeaderViewsCount(); i < mList.getCount() - mList.getFooterViewsCount(); i++) {
            DicRankingData data = (DicRankingData) mList.getItemAtPosition(i);
            // An entry with a null id is written as "local stroke candidate"; the others also
            // carry their ranking and mark count.
            rows.add(data.mId == null ? "local " + data.mStroke + " " + data.mCandidate
                    : data.mRanking + " " + data.mStroke + " " + data.mCandidate + " " + data.mMarkNum);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown row of list position i. */
    private View shownRow(int position) {
        // Scrolls the position into view and lets layout run; the child index is relative to the
        // first visible position, since only shown rows are children.
        mList.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return mList.getChildAt(position - mList.getFirstVisiblePosition());
    }

    /**
     * Reads page 1 of the server's quiz list and returns the "num" of the entry with that id, or
     * -1 when page 1 lacks it.
     */
    private int serverMarks(String id) throws Exception {
        try (InputStream in = new URL(mBase + "/smallapp/ranking/androidI18n/quizList?page=1").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).getString("id"))) {
                    return list.getJSONObject(i).getInt("num");
                }
            }
        }
        return -1;
    }

    @Test
    public void listsPagesAndLoadsTheNextAtTheEnd() throws Exception {
        assertEquals(20, rows().size());
        assertEquals("1 lol 😂😂 900", rows().get(0));
        // Scrolling to the position just before the last one reaches the list end and loads the
        // next page: 20, then 40, then the 5 left give 45.
        shownRow(mList.getCount() - 2);
        waitFor(() -> rows().size() == 40);
        assertEquals("21 sleepy 😪💤 510", rows().get(20));
        shownRow(mList.getCount() - 2);
        waitFor(() -> rows().size() == 45);
        // Past the last page the footer says there is no more.
        shownRow(mList.getCount() - 2);
        // The footer's text turns into the list-end string, and the row count stays at 45.
        waitFor(() -> mContext.getString(R.string.midlayer_list_end)
                .equals(text(mList.getChildAt(mList.getChildCount() - 1), R.id.footer_text)));
        assertEquals(45, rows().size());
    }

    @Test
    public void likeRaisesTheCountAndUnlikeLowersIt() throws Exception {
        // The third entry, server id "102", starts with 861 marks and is not liked.
        View row = shownRow(mList.getHeaderViewsCount() + 2);
        final View mark = row.findViewById(R.id.ranking_mark);
        final TextView count = row.findViewById(R.id.ranking_mark_num);
        assertEquals("861", count.getText().toString());
        assertFalse(mark.isSelected());

        // The count and selected state change at once on the click; the server is then polled
        // until it holds the new count.
        mark.performClick();
        assertEquals("862", count.getText().toString());
        assertTrue(mark.isSelected());
        waitFor(() -> serverMarks("102") == 862);
        // The emoji ranking page's manager gets the same entries, with the like fitted in.
        final List<Object> emoji = new ArrayList<>();
        // A fresh manager loads page 1, and fitMark is applied to the loaded list before it is
        // kept, so the liked entry carries the raised count and mIsMarked.
        final DicRankingManager manager = new DicRankingManager();
        manager.init(mContext);
        manager.setCallbackListener(new RankingDataListener() {
            @Override
            public void loadDataComplete(Object data, int version) {
                manager.fitMark((ArrayList<Object>) data);
                emoji.addAll((ArrayList<Object>) data);
            }

            @Override
            public void loadDataFail() {
            }

            @Override
            public void checkDataComplete() {
            }
        });
        manager.requestData(1, "");
        waitFor(() -> !emoji.isEmpty());
        assertEquals(20, emoji.size());
        DicRankingData liked = (DicRankingData) emoji.get(2);
        assertEquals("😴🌙", liked.mCandidate);
        assertEquals(862, liked.mMarkNum);
        assertTrue(liked.mIsMarked);
        assertFalse(((DicRankingData) emoji.get(1)).mIsMarked);

        // A second click undoes the like both on screen and on the server.
        mark.performClick();
        assertEquals("861", count.getText().toString());
        assertFalse(mark.isSelected());
        waitFor(() -> serverMarks("102") == 861);
    }

    @Test
    public void addedWordLeadsTheListAndCanBeDeleted() throws Exception {
        mController.get().findViewById(R.id.add).performClick();
        // 300 ms of main-looper time lets the add tap start the dialog activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(DicDialogActivity.class.getName(), started.getComponent().getClassName());
        // The ranking screen is paused while the dialog runs and resumed after it finishes, as
        // when the dialog covers it.
        mController.pause();
        DicDialogActivity dialog = Robolectric.buildActivity(DicDialogActivity.class, started).setup().get();
        ((EditText) dialog.findViewById(R.id.dic_stroke)).setText("pizza night");
        ((EditText) dialog.findViewById(R.id.dic_candidate)).setText("🍕🌙");
        dialog.findViewById(R.id.dic_ok).performClick();
        assertTrue(dialog.isFinishing());
        mController.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button, hidden by its tap, is back to add another.
        assertEquals(View.VISIBLE, mController.get().findViewById(R.id.add).getVisibility());
        assertEquals(21, rows().size());
        // The local word leads the list, pushing the server's first entry to index 1.
        assertEquals("local pizza night 🍕🌙", rows().get(0));
        View local = shownRow(mList.getHeaderViewsCount());
        assertEquals(mContext.getString(R.string.ranking_local), text(local, R.id.ranking_number));
        // A local row shows the local label in place of a rank, and it has no like button.
        assertEquals(View.GONE, local.findViewById(R.id.ranking_mark).getVisibility());
        assertEquals("1 lol 😂😂 900", rows().get(1));

        // Clicking a local row opens a confirm dialog; its OK removes the word from the list and
        // from the stored local words.
        local.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals(20, rows().size());
        assertEquals("1 lol 😂😂 900", rows().get(0));
        assertEquals(0, ExternalSignalReceiver.getLocalWords(mContext).length());
    }

    @Test
    public void addedAndLikedWordsAreOfferedWhenTypedTillRemoved() throws Exception {
        // "coffee -> ☕😌" liked, "tacos -> 🌮" added: the keyboard started then offers both.
        shownRow(mList.getHeaderViewsCount() + 5).findViewById(R.id.ranking_mark).performClick();
        mController.get().findViewById(R.id.add).performClick();
        mController.pause();
        DicDialogActivity dialog = Robolectric.buildActivity(DicDialogActivity.class,
                shadowOf(mController.get()).getNextStartedActivity()).setup().get();
        ((EditText) dialog.findViewById(R.id.dic_stroke)).setText("tacos");
        ((EditText) dialog.findViewById(R.id.dic_candidate)).setText("🌮");
        dialog.findViewById(R.id.dic_ok).performClick();
        mController.resume();
        ImeHost host = new ImeHost(SimejiIME.class);
        host.awaitOwnDictionary();
        host.type("coffee");
        assertTrue(words(host).toString(), words(host).contains("☕😌"));
        host.type(" tacos");
        assertTrue(words(host).toString(), words(host).contains("🌮"));

        // Unliked and deleted, while the keyboard runs: the dictionary is loaded again without them.
        SimejiDictionary before = SimejiDictionary.getInstance(DictionaryUtils.getCurrLang(), DictionaryUtils.TYPE_OWN_DICT);
        shownRow(mList.getHeaderViewsCount() + 6).findViewById(R.id.ranking_mark).performClick();
        // The row at the header position is the local "tacos" entry, deleted through its confirm
        // dialog.
        shownRow(mList.getHeaderViewsCount()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> SimejiDictionary.getInstance(DictionaryUtils.getCurrLang(), DictionaryUtils.TYPE_OWN_DICT) != before);
        host.awaitOwnDictionary();
        host.type(" coffee");
        // Plain "coffee" is still offered, but the liked emoji no longer is.
        assertTrue(words(host).toString(), words(host).contains("coffee") && !words(host).contains("☕😌"));
        host.type(" tacos");
        assertFalse(words(host).toString(), words(host).contains("🌮"));
    }
}
