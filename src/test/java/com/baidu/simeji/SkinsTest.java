/*
 * Exercises skins from the running program's entry points: applying built-in and custom skins from
 * the keyboard's panel, building a custom skin from a picked and cropped picture in the maker, and
 * listing, applying, reordering and deleting skins and sticker packages in the My Box screen.
 * Tests build the input method through ImeHost, start activities with Robolectric, and read
 * private fields of the keyboard view by reflection to check colours and tap effects. Because many
 * actions post work to the main looper, helpers idle it after clicks and touches, and some checks
 * poll with short sleeps until an asynchronous list refresh shows. Singletons are reset before
 * each test so none carries a theme or sticker list over from an earlier one.
 */
package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.database.LocalSkinOperator;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateThemeView;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.skins.SkinIndexActivity;
import com.baidu.simeji.skins.customskin.CustomSkinActivity;
import com.baidu.simeji.skins.data.ApkStickerProvider;
import com.baidu.simeji.skins.data.GalleryDataProvider;
import com.baidu.simeji.skins.entry.ApkSkin;
import com.baidu.simeji.skins.entry.CustomSkin;
import com.baidu.simeji.skins.entry.Skin;
import com.baidu.simeji.skins.widget.StickerLocalAdapter;
import com.baidu.simeji.sticker.TestStickerPackage;
import com.baidu.simeji.theme.ApkTheme;
import com.baidu.simeji.theme.DefaultTheme;
import com.baidu.simeji.theme.GalleryTheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * Skins from the program's start: the keyboard's skin panel, the custom skin maker and My Box.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    /**
     * The Robolectric application for the current test; each test gets a fresh one.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() {
        // Clearing the cached instances makes each singleton be built again for this test's
        // application instead of keeping state from a previous test.
        ReflectionHelpers.setStaticField(ThemeManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ApkStickerProvider.class, "sInstance", null);
    }

    @Test
    public void builtInAndCustomSkinsRecolourTheKeyboardAndMyBoxDeletesTheCustomSkin() throws Exception {
        ImeHost host = new ImeHost(SimejiIME.class);
        // The default skin paints the keyboard with the dark colour 0xFF1E1E1E.
        assertEquals(0xFF1E1E1E, ((ColorDrawable) host.mKeyboardView.getBackground()).getColor());

        // The skin panel (code -27) applies the built-in "White" skin at once.
        host.mIme.getKeyboardActionListener().onCodeInput(-27, 0, 0, false);
        CandidateThemeView panel = host.mIme.getWindow().findViewById(R.id.candidate_theme_view);
        // Every item whose title is "White" gets clicked; the panel is not left early, so a second
        // match would be clicked too.
        for (int i = 0; i < panel.getCount(); i++) {
            if ("White".equals(((Skin) panel.getItemAtPosition(i)).getTitle(mContext))) {
                panel.performItemClick(null, i, i);
            }
        }
        assertEquals(0xFFEEEEEE, ((ColorDrawable) host.mKeyboardView.getBackground()).getColor());

        // A skin made from a picture, with black labels, is applied when the keyboard shows next.
        CustomSkinActivity maker = openMakerWithPicture();
        chooseBlackLabels(maker);
        // Saving finishes the maker, and the skin is then stored in the local skin database with
        // its folder under the gallery path.
        maker.findViewById(R.id.actionbar_menu).performClick();
        assertTrue(maker.isFinishing());
        // Takes the id of the first stored skin, which the next lines use to find the folder
        // holding the skin's config.xml.
        String id = new LocalSkinOperator(mContext).getSkins().get(0).id;
        File folder = new File(GalleryDataProvider.buildGalleryPath(id));
        assertTrue(new File(folder, "config.xml").isFile());

        // Starting the input view again stands for the keyboard being shown next, which is when
        // the saved custom skin takes effect.
        host.mIme.onStartInputView(host.mIme.getCurrentInputEditorInfo(), false);
        assertTrue(ThemeManager.getInstance().getCurrentTheme() instanceof GalleryTheme);
        assertTrue(host.mKeyboardView.getBackground() instanceof BitmapDrawable);
        // The private key colour field shows the black labels chosen in the maker.
        assertEquals(0xFF000000, (int) ReflectionHelpers.getField(host.mKeyboardView, "mKeyColor"));

        // My Box lists it; once another skin is applied it can be deleted.
        SkinIndexActivity box = Robolectric.buildActivity(SkinIndexActivity.class).setup().get();
        assertNotNull(findSkinCell(box, CustomSkin.class));
        // Applying the built-in "black" skin first takes the custom skin out of use.
        findSkinCell(box, "black").performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // A long press asks to delete it, and does not apply it as well.
        longPress(findSkinCell(box, CustomSkin.class));
        assertFalse(((Skin) findSkinCell(box, CustomSkin.class).getTag()).isApplied(mContext));
        // Confirms the delete dialog that the long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(folder.exists());
        assertTrue(new LocalSkinOperator(mContext).getSkins().isEmpty());
        // The list drops the deleted cell only once its refresh arrives, so this polls up to 200
        // times, sleeping 10 ms and idling the main looper each time, about two seconds in all.
        for (int i = 0; i < 200 && findSkinCell(box, CustomSkin.class) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, findSkinCell(box, CustomSkin.class));
    }

    @Test
    public void customSkinTapEffectShowsOnThePreviewAndTheKeyboardUntilAnotherSkinIsApplied() {
        ImeHost host = new ImeHost(SimejiIME.class);
        CustomSkinActivity maker = openMakerWithPicture();
        // Opening the effect tab and idling lets its views be set up before one of its effects is
        // clicked.
        maker.findViewById(R.id.custom_skin_tab_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        maker.findViewById(R.id.custom_skin_effect_2_normal).performClick();
        // The preview keeps the effect when the labels are recoloured.
        chooseBlackLabels(maker);
        // The preview keyboard's tap effect drawable was created from the heart resource chosen in
        // the effect tab.
        assertEquals(R.drawable.tap_effect_heart, tapEffectId(maker.findViewById(R.id.preview_keyboard)));
        maker.findViewById(R.id.actionbar_menu).performClick();

        host.mIme.onStartInputView(host.mIme.getCurrentInputEditorInfo(), false);
        // Once shown with the custom skin, the input keyboard carries the same tap effect as the
        // preview.
        assertEquals(R.drawable.tap_effect_heart, tapEffectId(host.mKeyboardView));
        DefaultTheme.convertToDefaultSkin();
        // Going back to the default skin clears the keyboard's tap effect.
        assertNull(ReflectionHelpers.getField(host.mKeyboardView, "mTapEffect"));
    }

    private static int tapEffectId(View keyboardView) {
        // Reads the private mTapEffect drawable of the keyboard view and asks its Robolectric
        // shadow which resource id it was created from.
        return shadowOf((Drawable) ReflectionHelpers.getField(keyboardView, "mTapEffect")).getCreatedFromResId();
    }

    /**
     * The custom skin maker, started from the manifest, with a picture picked and cropped.
     */
    private static CustomSkinActivity openMakerWithPicture() {
        // Setting up the maker makes it start a picture picker for a result, which the next line
        // takes.
        CustomSkinActivity maker = Robolectric.buildActivity(CustomSkinActivity.class).setup().get();
        IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        // Answers the picker with a content URI, after which the maker starts a crop request
        // naming an "outpath".
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        IntentForResult crop = shadowOf(maker).getNextStartedActivityForResult();
        String picture = crop.intent.getStringExtra("outpath");
        // The test writes the cropped picture itself: a 108 by 92 bitmap filled with one colour,
        // saved to the path the crop request named.
        Bitmap bitmap = Bitmap.createBitmap(108, 92, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ImageUtil.savePhotoToSDCard(bitmap, picture);
        // Returning the crop result with the same path makes the maker load the picture as the
        // skin's background.
        shadowOf(maker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("outpath", picture));
        return maker;
    }

    private static void chooseBlackLabels(CustomSkinActivity maker) {
        // Opens the font tab and idles so its seek bar is in place before it is moved.
        maker.findViewById(R.id.custom_skin_tab_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) maker.findViewById(R.id.custom_skin_font_seek_bar)).setProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedSkinPackageShowsInMyBoxAndApplies() {
        // Installs a package only in Robolectric's package manager; its name is enough for My Box
        // to list it as an installed skin.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.adamrocker.android.input.simeji.global.theme.piano";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(mContext.getPackageManager()).installPackage(info);

        SkinIndexActivity box = Robolectric.buildActivity(SkinIndexActivity.class).setup().get();
        // A long press opens the system's uninstall prompt, and does not apply the skin as well.
        longPress(findSkinCell(box, ApkSkin.class));
        // The long press starts a delete intent, the system's uninstall prompt, rather than
        // applying the skin.
        assertEquals(Intent.ACTION_DELETE, shadowOf(box).getNextStartedActivity().getAction());
        assertFalse(((Skin) findSkinCell(box, ApkSkin.class).getTag()).isApplied(mContext));
        // The click applies the package skin, so the input method built next starts with it.
        findSkinCell(box, ApkSkin.class).performClick();

        new ImeHost(SimejiIME.class);
        // The applied theme's name is the last part of the package name, "piano".
        assertEquals("piano", ((ApkTheme) ThemeManager.getInstance().getCurrentTheme()).getThemeName());
    }

    @Test
    public void myBoxListsReordersAndUninstallsStickerPackages() throws Exception {
        // A sticker package installed before My Box opens, so it is listed first.
        String second = "com.adamrocker.android.input.simeji.global.sticker.second";
        PackageInfo info = new PackageInfo();
        info.packageName = second;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = second;
        shadowOf(mContext.getPackageManager()).installPackage(info);
        SkinIndexActivity box = Robolectric.buildActivity(SkinIndexActivity.class).setup().get();
        // Installed while My Box shows: it is added at the end.
        TestStickerPackage.install();
        View list = box.findViewById(R.id.sticker_local_list);
        // Polls up to 200 times, sleeping 10 ms and idling the main looper, until the newly
        // installed package's row appears.
        for (int i = 0; i < 200 && findSkinCell(list, TestStickerPackage.PACKAGE) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View first = findSkinCell(list, second);
        View last = findSkinCell(list, TestStickerPackage.PACKAGE);
        // The row's first child holds the package's title as its second child.
        assertEquals("test", ((TextView) ((ViewGroup) ((ViewGroup) last).getChildAt(0)).getChildAt(1)).getText().toString());

        // Dragging the first row onto the second moves it there.
        drag(box, first, last);
        // The saved sort order is a comma-separated list of package names in display order.
        assertEquals(TestStickerPackage.PACKAGE + "," + second,
                SimejiMultiProcessPreference.getStringPreference(mContext, "key_sticker_mybox_sort_list", ""));
        // After the drop the first list row holds the moved package, read from the Skin tagged on
        // its cell.
        assertEquals(TestStickerPackage.PACKAGE, ((Skin) ((ViewGroup) list).getChildAt(0).findViewById(R.id.item_skin_0).getTag()).themeId);
        // Moved past the last row: it goes to the end.
        StickerLocalAdapter stickers = (StickerLocalAdapter) ((ListView) list).getAdapter();
        // An index equal to the count is one past the last row, and the swap puts the item at the
        // end.
        stickers.swapItem(0, stickers.getCount());
        assertEquals(second + "," + TestStickerPackage.PACKAGE,
                SimejiMultiProcessPreference.getStringPreference(mContext, "key_sticker_mybox_sort_list", ""));

        ((ViewGroup) findSkinCell(list, second)).getChildAt(0).performLongClick();
        Intent uninstall = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The delete intent's data is a package URI, "package:" followed by the package name.
        assertEquals("package:" + second, uninstall.getDataString());
    }

    /**
     * Presses 5 pixels inside the first view and releases 5 pixels inside the second, 100 ms later
     * and with no move events in between; both go through the activity so the list's own touch
     * handling sees them, then the main looper is idled.
     */
    private static void drag(Activity activity, View from, View to) {
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start[0] + 5, start[1] + 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, end[0] + 5, end[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper's clock by one second runs the long-press callback before the
        // finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the down time but uses the current uptime, after the one-second
        // advance.
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The visible My Box cell showing a skin of that class, or with that theme id.
     */
    private static View findSkinCell(Activity activity, Object what) {
        // Idles first so pending list updates are in place before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return findSkinCell(activity.findViewById(R.id.skin_local_list), what);
    }

    /**
     * Searches depth first and returns the first visible view tagged with a Skin whose exact
     * class, not a subclass, or whose themeId equals what; hidden views are skipped as matches but
     * their children are still searched, and null comes back when nothing matches.
     */
    private static View findSkinCell(View view, Object what) {
        Object tag = view.getTag();
        if (view.getVisibility() == View.VISIBLE && tag instanceof Skin
                && (what.equals(tag.getClass()) || what.equals(((Skin) tag).themeId))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findSkinCell(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
