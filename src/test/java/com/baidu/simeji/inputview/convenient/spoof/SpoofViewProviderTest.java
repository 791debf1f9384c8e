/*
 * Tests the sticker panel, opened from the candidate menu or through the input view switcher, with
 * each test starting a keyboard host in a fresh app. The first test installs a sticker package and
 * checks its page, tab and sticker images, which are fetched through the app's own HTTP client. It
 * then checks the send intents for a package sticker and a dynamic emoji gif, and the toast when
 * no activity takes the send. The other tests set the sticker keyboard list preference or meme
 * files, then count pages and items.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.funnyimoji.FunnyImojiActivity;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.candidate.CandidateItemView;
import com.baidu.simeji.inputview.candidate.items.StickerCandidateItem;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.skins.data.ApkStickerProvider;
import com.baidu.simeji.sticker.ApkStickerPage;
import com.baidu.simeji.sticker.TestStickerPackage;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SpoofViewProviderTest {

    @Test
    public void stickerPanelShowsAndSendsPackageStickersAndDynamicEmoji() throws Exception {
        // Each test is a new app: its keyboard's start makes the sticker provider that hears of installs.
        ReflectionHelpers.setStaticField(ApkStickerProvider.class, "sInstance", null);
        ImeHost host = new ImeHost(SimejiIME.class);
        TestStickerPackage.install();
        ViewGroup menu = host.mIme.getWindow().findViewById(R.id.candidate_menu_view);
        // Every candidate-menu child whose private item is a StickerCandidateItem is clicked; the
        // loop does not stop at the first match.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof CandidateItemView
                    && ReflectionHelpers.getField(child, "mItem") instanceof StickerCandidateItem) {
                child.performClick();
            }
        }
        // Runs the main-looper work the clicks queued before the pager and its adapter are read.
        ShadowLooper.idleMainLooper();
        ConvenientLayout panel = InputViewSwitcher.getInstance().getConvenientView();
        ViewPager pager = panel.findViewById(R.id.symbol_view_pager);
        ConvenientPagerAdapter adapter = (ConvenientPagerAdapter) pager.getAdapter();
        // The package's page and the dynamic emoji (memes are off after the install).
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ApkStickerPage);

        // The package's tab and stickers come from it through the app's client.
        String tabUrl = panel.getConvenientCategoryAdapter().getItem(0).url;
        // Only bounds are decoded, so 16 is the tab icon's pixel width, and it shows that the URL
        // returns a real image.
        assertEquals(16, fetchImageWidth(tabUrl));
        RecyclerView stickers = recycler(pager, 0);
        assertEquals(2, stickers.getAdapter().getItemCount());
        // A sticker cell's tag is its asset path inside the package, which also ends the URL
        // checked next.
        assertEquals("stickers/sticker1.png", stickers.getChildAt(0).getTag());
        // The URL is built from host, package name, "asset", then the asset path; the width 32
        // tells the sticker apart from the 16-wide tab icon.
        assertEquals(32, fetchImageWidth("https://localhost:9527/" + TestStickerPackage.PACKAGE
                + "/asset/stickers/sticker1.png"));

        Application app = RuntimeEnvironment.getApplication();
        stickers.getChildAt(1).performClick();
        // Clicking the second sticker sends its "_send" asset, not the shown image; sentFile takes
        // the next started activity, so each call checks exactly one send.
        assertArrayEquals(TestStickerPackage.asset("sticker2_send.png"), sentFile(host));

        // The dynamic emoji tab; its emoji go as gif to this editor.
        ((RecyclerView) panel.findViewById(R.id.symbol_category_view)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView emoji = recycler(pager, 1);
        assertEquals(20, emoji.getAdapter().getItemCount());
        // The third cell, index 2, sends the asset numbered 3, dynamic_emoji/3_send.gif.
        emoji.getChildAt(2).performClick();
        InputStream asset = app.getAssets().open("dynamic_emoji/3_send.gif");
        // available() is taken as the asset's full length, and a single read fills the array.
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, sentFile(host));

        // An editor whose app takes no pictures: the "no support" toast.
        shadowOf(app).checkActivities(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        emoji.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.stamp_no_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStickerKeyboardListEmptiedLeavesNoGuideTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ImeHost(SimejiIME.class);
        String image = new File("src/test/sticker-package/assets/stickers/sticker1.png").getAbsolutePath();
        // A one-entry JSON list naming a sticker package, with its preview and icon paths set to a
        // test image, makes the guide tab appear.
        SimejiMultiProcessPreference.saveStringPreference(app, "key_sticker_keyboard_list", new JSONArray().put(new JSONObject()
                .put("package", "com.adamrocker.android.input.simeji.global.sticker.cat")
                .put("keyboard_preview_img_path", image).put("icon_path", image)).toString());
        // The dynamic emoji and the sticker keyboard's guide (memes are off in a new install).
        assertEquals(2, tabsPerPage());
        // An empty string, not an empty JSON array, clears the list and leaves only the dynamic
        // emoji.
        SimejiMultiProcessPreference.saveStringPreference(app, "key_sticker_keyboard_list", "");
        assertEquals(1, tabsPerPage());
    }

    @Test
    public void memesDeletedInTheirScreenLeaveTheStickerPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ImeHost(SimejiIME.class);
        // Memes are switched on, and two copies of one picture are put in the external "doge"
        // directory, which feeds the memes page.
        SimejiMultiProcessPreference.saveBooleanPreference(app, "key_show_memes", true);
        File doge = ExternalStrageUtil.getExternalFilesDir(app, "doge");
        File picture = new File("src/test/sticker-package/assets/stickers/sticker1_send.png");
        Files.copy(picture.toPath(), new File(doge, "a.png").toPath());
        Files.copy(picture.toPath(), new File(doge, "b.png").toPath());
        // The memes page, after the dynamic emoji: the add cell and the two memes.
        tabsPerPage();
        ViewPager pager = InputViewSwitcher.getInstance().getConvenientView().findViewById(R.id.symbol_view_pager);
        // Page 1 is the memes page; 3 is the add cell plus the two pictures.
        assertEquals(3, recycler(pager, 1).getAdapter().getItemCount());

        FunnyImojiActivity activity = Robolectric.buildActivity(FunnyImojiActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        ShadowLooper.idleMainLooper();
        // The action-bar menu, list child 1 and the delete button are tapped in that order;
        // reopening the panel then shows one item fewer, 3 down to 2.
        activity.findViewById(R.id.actionbar_menu).performClick();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.imoji_delete).performClick();
        tabsPerPage();
        pager = InputViewSwitcher.getInstance().getConvenientView().findViewById(R.id.symbol_view_pager);
        assertEquals(2, recycler(pager, 1).getAdapter().getItemCount());
    }

    /** Opens the sticker panel; its number of pages, once it is seen to have a tab for each. */
    private static int tabsPerPage() {
        // Opens the panel through the switcher on each call, so the page count reflects the
        // preferences and files set just before.
        InputViewSwitcher.getInstance().switchToView(11);
        ConvenientLayout panel = InputViewSwitcher.getInstance().getConvenientView();
        int pages = ((ViewPager) panel.findViewById(R.id.symbol_view_pager)).getAdapter().getCount();
        // Fails unless the category adapter has exactly one tab per pager page.
        assertEquals(pages, panel.getConvenientCategoryAdapter().getItemCount());
        return pages;
    }

    private static RecyclerView recycler(ViewPager pager, int position) {
        ConvenientPagerAdapter adapter = (ConvenientPagerAdapter) pager.getAdapter();
        // Gets the page's view with a null parent and takes its RecyclerView by id.
        return (RecyclerView) adapter.getItem(position).getPageView(pager.getContext(), null).findViewById(R.id.recycler);
    }

    /**
     * Fetches the URL with the app's own OkHttp client and decodes only the image bounds; outWidth
     * is -1 when the bytes are not an image. The response is closed by try-with-resources.
     */
    private static int fetchImageWidth(String url) throws Exception {
        try (Response response = NetworkUtils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            byte[] bytes = response.body().bytes();
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return options.outWidth;
        }
    }

    /**
     * Consumes the next activity the app started and asserts it is an ACTION_SEND aimed at the
     * editor's own package. Returns the bytes of the file at the path the EXTRA_STREAM URI
     * carries.
     */
    private static byte[] sentFile(ImeHost host) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(host.mEditText.getContext().getPackageName(), intent.getPackage());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        return Files.readAllBytes(new File(uri.getPath()).toPath());
    }
}
