/*
 * Checks that tapping the first sticker of an installed test package ends StickerMessengerActivity
 * with RESULT_OK and an intent whose "file" extra names a png holding the same bytes as the
 * package's sticker1_send.png. The sticker provider singleton is cleared, the keyboard host is
 * started and the package is installed before the activity is built, so its first pager page is
 * expected to be that package's sticker page.
 */
package com.baidu.simeji.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.skins.data.ApkStickerProvider;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickerMessengerActivityTest {

    @Test
    public void returnsTheTappedStickersFile() throws Exception {
        // Each test is a new app: its keyboard's start makes the sticker provider that hears of installs.
        ReflectionHelpers.setStaticField(ApkStickerProvider.class, "sInstance", null);
        new ImeHost(SimejiIME.class);
        // Installing before the activity is built puts the package into the sticker order before
        // the pager is filled; it also clears the last click time so the tap below counts.
        TestStickerPackage.install();
        StickerMessengerActivity activity = Robolectric.buildActivity(StickerMessengerActivity.class).setup().get();
        // Runs what the activity posted to the main looper before the pager is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.symbol_view_pager);
        ConvenientPagerAdapter adapter = (ConvenientPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof ApkStickerPage);
        RecyclerView stickers = (RecyclerView) adapter.getItem(0).getPageView(activity, null).findViewById(R.id.recycler);

        stickers.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("image/png", result.getStringExtra("type"));
        assertArrayEquals(TestStickerPackage.asset("sticker1_send.png"),
                Files.readAllBytes(new File(result.getStringExtra("file")).toPath()));
    }
}
