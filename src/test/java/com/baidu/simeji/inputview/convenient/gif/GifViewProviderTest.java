/*
 * Tests the GIF panel of the hosted IME against a StubServer that serves a GIF catalogue.json and
 * a media folder. setUp starts the server, drops the provider's history page, clears the search
 * keyword and hosts SimejiIME. tearDown returns to the keyboard view and stops the server. GIFs
 * load off the test thread, so waitFor polls the main looper until a condition yields. grid finds
 * a page's RecyclerView once the given number of cells show a loaded GifDrawable. assertShows
 * compares each cell's bytes with the media files. The tests cover the hot list, history, search
 * and categories, how a tap sends a GIF or its link, a reloaded hot list, and media the server
 * lacks.
 */
package com.baidu.simeji.inputview.convenient.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;
import com.baidu.simeji.inputview.convenient.gif.data.GifHotProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The GIF panel of the running IME, served by the stand-in GIF service.
 */
@RunWith(RobolectricTestRunner.class)
public class GifViewProviderTest {
    /**
     * GIFs shown and sent must match the files in this folder byte for byte.
     */
    private static final File MEDIA = new File("stubs/server-data/gif/media");

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * A singleton shared by every test, which is why tearDown puts it back to the keyboard view.
     */
    private final InputViewSwitcher mSwitcher = InputViewSwitcher.getInstance();
    private StubServer mServer;
    private ImeHost mHost;

    @Before
    public void setUp() throws Exception {
        mServer = new StubServer(new File("stubs/server-data"));
        NetworkUtilsTest.useServer(mApp, mServer.start(0));
        // Drops a history page held by the singleton provider from an earlier test, so the panel
        // builds a new one.
        GifViewProvider.getInstance().setHistoryPage(null);
        // An empty keyword puts the search page back to the category list before each test.
        mSwitcher.performSearchGif("");
        mHost = new ImeHost(SimejiIME.class);
    }

    @After
    public void tearDown() {
        mSwitcher.switchToView(InputViewSwitcher.VIEW_TYPE_KEYBOARD);
        mServer.stop();
    }

    /** The editor belongs to pkg, which takes shared pictures when it has a share activity. */
    private void editorApp(String pkg, boolean takesPictures) throws Exception {
        // The panel chooses how to send a GIF from this package name.
        mHost.mIme.getCurrentInputEditorInfo().packageName = pkg;
        if (takesPictures) {
            ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
            shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // The first panel loads many classes, which Robolectric instruments first.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = condition.call();
            // Null and FALSE both mean "not yet", so a condition can return a Boolean or the
            // object the caller wants.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // Sleeping between polls gives the background loading threads time to run.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The grid of the panel's page at index, once it shows count GIFs (and they are loaded). */
    private RecyclerView grid(int index, int count) throws Exception {
        return waitFor(() -> {
            ConvenientLayout layout = mSwitcher.getConvenientView();
            RecyclerView grid = findGrid(layout, index);
            // Requires the exact count, so a grid whose cells are still loading is not returned
            // too early.
            return grid != null && cells(grid) == count ? grid : null;
        });
    }

    private static RecyclerView findGrid(ConvenientLayout layout, int index) {
        ViewPager pager = layout.findViewById(R.id.symbol_view_pager);
        // Page views carry their page object as tag, compared below by identity to find the view
        // for this index.
        Object page = ((ConvenientPagerAdapter) pager.getAdapter()).getItem(index);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i);
            if (view.getTag() != page) {
                continue;
            }
            // A page's view holds its grid, its loading or error view, or its empty view.
            while (!(view instanceof RecyclerView) && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                view = ((ViewGroup) view).getChildAt(0);
            }
            return view instanceof RecyclerView ? (RecyclerView) view : null;
        }
        return null;
    }

    /** The number of cells showing a loaded GIF. */
    private static int cells(RecyclerView grid) {
        int count = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // A cell counts only when its ImageView holds a GifDrawable; unbound or still loading
            // cells add nothing.
            count += gif(grid, i) != null ? 1 : 0;
        }
        return count;
    }

    private static GifDrawable gif(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // The holder is null when the position has not been laid out.
        Object drawable = holder == null ? null : ((ImageView) holder.itemView.findViewById(R.id.item_gif)).getDrawable();
        return drawable instanceof GifDrawable ? (GifDrawable) drawable : null;
    }

    private static void assertShows(RecyclerView grid, String... ids) throws Exception {
        assertEquals(ids.length, cells(grid));
        for (int i = 0; i < ids.length; i++) {
            // The id is the failure message; getData gives the GIF's raw bytes.
            assertArrayEquals(ids[i], Files.readAllBytes(new File(MEDIA, ids[i] + ".gif").toPath()), gif(grid, i).getData());
        }
    }

    private static void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent sent() throws Exception {
        // The send happens after a download, so this waits for the started activity.
        return waitFor(() -> shadowOf(mApp).getNextStartedActivity());
    }

    private static boolean loading(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    /** Serves the GIF service from a copy of its data without the media files ending in missing. */
    private File serveCopy(String... missing) throws Exception {
        // The catalogue goes to a temporary gif/catalogue.json so that the temporary folder can
        // serve as the server's root, laid out like stubs/server-data.
        File catalogue = new File(Files.createTempDirectory("gif").toFile(), "gif/catalogue.json");
        File media = new File(catalogue.getParentFile(), "media");
        media.mkdirs();
        Files.copy(new File(MEDIA.getParentFile(), "catalogue.json").toPath(), catalogue.toPath());
        for (File file : MEDIA.listFiles()) {
            // A file is copied only if its name ends with none of the given suffixes; with no
            // suffixes every file is copied.
            if (Arrays.stream(missing).noneMatch(file.getName()::endsWith)) {
                Files.copy(file.toPath(), new File(media, file.getName()).toPath());
            }
        }
        mServer.stop();
        mServer = new StubServer(catalogue.getParentFile().getParentFile());
        // The new server serves the copy, and the app is pointed at its address.
        NetworkUtilsTest.useServer(mApp, mServer.start(0));
        return catalogue;
    }

    private static void rewrite(File file, String regex, String replacement) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Only the first match is replaced, and the pattern is a regex, so callers must escape
        // characters like "[".
        Files.write(file.toPath(), text.replaceFirst(regex, replacement).getBytes("UTF-8"));
    }

    @Test
    public void hotGifsShowAndATapSendsTheGifToTheEditorsAppAndLeadsTheHistory() throws Exception {
        editorApp("com.example.chat", true);
        // An over-full send folder is trimmed before a download.
        File old = new File(GifDataProvider.buildSendGifPath(), "old.gif");
        try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
            // 31L << 20 is 31 MiB, enough to make the send folder over-full.
            file.setLength(31L << 20);
        }
        mSwitcher.switchToView(7);
        // Page 1 is the hot list, expected to show four GIFs.
        RecyclerView hot = grid(1, 4);
        assertShows(hot, "cat-nap", "dog-run", "party-dance", "cat-jump");

        tap(hot, 1);
        Intent intent = sent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.example.chat", intent.getPackage());
        File file = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The sent file is downloaded into the send folder.
        assertEquals(new File(GifDataProvider.buildSendGifPath()), file.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "dog-run.gif").toPath()), Files.readAllBytes(file.toPath()));
        // The large file was removed while that download was made.
        assertFalse(old.exists());
        tap(hot, 0);
        // Waiting for this send as well means the history holds two entries.
        sent();

        // Closing the panel writes the history, newest first; it leads the history page.
        mSwitcher.switchToView(InputViewSwitcher.VIEW_TYPE_KEYBOARD);
        JSONArray history = new JSONArray(new String(Files.readAllBytes(
                new File(GifDataProvider.buildGifPath(), "history.txt").toPath()), "UTF-8"));
        assertEquals(2, history.length());
        // Each history entry is an array whose third item is the GIF's URL; cat-nap was sent last,
        // so it comes first.
        assertTrue(history.getJSONArray(0).getString(2).endsWith("/gif/media/cat-nap.gif"));
        mSwitcher.switchToView(7);
        // Page 0 is the history page, newest first.
        assertShows(grid(0, 2), "cat-nap", "dog-run");
    }

    @Test
    public void searchShowsOnlyTheMatchingGifsAndCategoriesSearchByName() throws Exception {
        // As the suggestion strip's GIF button does with the word typed.
        mSwitcher.switchToView(7);
        mSwitcher.performSearchGif("cat");
        // Page 2 is the search page; "cat" matches three GIFs.
        assertShows(grid(2, 3), "cat-nap", "cat-jump", "cat-wave");

        // No keyword: the categories, each searching by its name.
        mSwitcher.performSearchGif("");
        // The category grid also has three cells with a loaded GIF, and position 1 is "dog".
        RecyclerView categories = grid(2, 3);
        TextView name = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_gif_category);
        assertEquals("dog", name.getText().toString());
        tap(categories, 1);
        assertShows(grid(2, 2), "dog-run", "dog-happy");

        mSwitcher.performSearchGif("unicorn");
        // Null until the error view is shown, which keeps waitFor polling.
        TextView error = waitFor(() -> (TextView) mSwitcher.getConvenientView().findViewById(R.id.page_error_text));
        assertEquals("No GIFs found for \"unicorn\"", error.getText().toString());
    }

    @Test
    public void theSuggestionStripsGifButtonSearchesTheTypedWordWhereTheEditorTakesSuggestions() throws Exception {
        mHost.awaitOwnDictionary();
        View button = mHost.mIme.getWindow().findViewById(R.id.candidate_gif_button);
        mHost.type("cat");
        assertTrue(button.isShown());
        button.performClick();
        // Starting the search removes the typed word from the editor.
        assertEquals("", mHost.mEditText.getText().toString());
        assertShows(grid(2, 3), "cat-nap", "cat-jump", "cat-wave");

        mSwitcher.switchToView(InputViewSwitcher.VIEW_TYPE_KEYBOARD);
        EditorInfo info = mHost.mIme.getCurrentInputEditorInfo();
        info.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // Restarting input with the NO_SUGGESTIONS flag makes the IME read the editor's new input
        // type.
        mHost.mIme.onStartInput(info, true);
        mHost.type("dog");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void anAppWithoutPicturesGetsTheLinkAndAVideoAppTheMp4() throws Exception {
        editorApp("com.example.notes", false);
        mSwitcher.switchToView(7);
        RecyclerView hot = grid(1, 4);
        tap(hot, 2);
        // With no share activity, the GIF's link is typed into the editor instead of being sent.
        assertTrue(mHost.mEditText.getText().toString().endsWith("/gif/media/party-dance.gif"));

        editorApp("com.whatsapp", true);
        tap(hot, 3);
        File file = new File(((Uri) sent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // For com.whatsapp the MP4 version is sent rather than the GIF.
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "cat-jump.mp4").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aTapAfterTheHotListIsLoadedAgainSendsTheGifShown() throws Exception {
        // A copy is served so that its catalogue can be rewritten during the test.
        File catalogue = serveCopy();
        editorApp("com.example.chat", true);
        mSwitcher.switchToView(7);
        RecyclerView hot = grid(1, 4);
        // cat-wave becomes the most viewed, and the hot list is loaded again while the page shows.
        rewrite(catalogue, "\"views\": 120", "\"views\": 990");
        ((GifDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(GifDataProvider.KEY_GIF_DATA_DISCOVERY))
                .getProvider(GifHotProvider.KEY).refresh();
        byte[] wave = Files.readAllBytes(new File(MEDIA, "cat-wave.gif").toPath());
        // Waits until cell 0 shows cat-wave, so the tap goes to the reloaded list.
        waitFor(() -> gif(hot, 0) != null && Arrays.equals(wave, gif(hot, 0).getData()));
        tap(hot, 0);
        File file = new File(((Uri) sent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The sent file is the GIF the cell now shows, not the one it showed before the reload.
        assertArrayEquals(wave, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aGifOrVideoThatTheServiceCannotGiveStopsLoading() throws Exception {
        // The service lists a most viewed cat GIF that it has lost, and it has lost every video.
        rewrite(serveCopy(".mp4"), "\\[", "[{\"id\": \"lost\", \"category\": \"cat\", \"tags\": [\"cat\"], \"views\": 999},");
        editorApp("com.whatsapp", true);
        mSwitcher.switchToView(7);
        // Only three of the hot cells can load a GIF, because "lost" has none.
        RecyclerView hot = grid(1, 3);
        View lost = hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_gif);
        // The lost cell's loading animation must be cleared.
        waitFor(() -> lost.getAnimation() == null);
        tap(hot, 1);
        assertTrue(loading(hot, 1));
        // com.whatsapp asks for the MP4, which the server lacks, so the cell shows loading and
        // then stops.
        waitFor(() -> !loading(hot, 1));

        mSwitcher.performSearchGif("cat");
        RecyclerView found = grid(2, 3);
        tap(found, 1);
        assertTrue(loading(found, 1));
        waitFor(() -> !loading(found, 1));
        // Nothing could be downloaded, so no share activity was started.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
