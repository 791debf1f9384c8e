/*
 * Drives the meme flow of FunnyImojiActivity from picking a picture to deleting the saved meme.
 * The empty-state button starts a gallery pick, whose result is a content URI that the shadow
 * resolver serves as a 60x90 PNG. The crop and create screens each run under Robolectric, and
 * their results are fed back with receiveResult. The saved file in the external "doge" folder must
 * be 1200x1800. A second activity then lists it after the add cell and opens the preview with its
 * path. Select mode deletes it from disk and from the adapter.
 */
package com.baidu.simeji.funnyimoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.components.CropActivity;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FunnyImojiActivityTest {

    @Test
    public void createsListsPreviewsAndDeletesAMeme() throws Exception {
        FunnyImojiActivity activity = Robolectric.buildActivity(FunnyImojiActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.emoji_empty_btn).performClick();

        // The gallery hands back a tall picture; the crop screen, then the create screen follow.
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60x90 picture has a 2:3 ratio, which the saved 1200x1800 meme keeps.
        Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // The supplier builds a fresh stream over the PNG bytes each time the URI is opened.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Only created, and its result is read right away, so the test depends on the crop screen
        // setting its result during creation.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).create().get();
        shadow.receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        IntentForResult create = shadow.getNextStartedActivityForResult();
        assertEquals(FunnyImojiCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        FunnyImojiCreateActivity createActivity = Robolectric.buildActivity(FunnyImojiCreateActivity.class, create.intent).setup().get();
        createActivity.findViewById(R.id.funny_imoji_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(createActivity).getResultCode());
        // The create screen's result carries no data; the list screen finishes afterwards.
        shadow.receiveResult(create.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        File[] memes = ExternalStrageUtil.getExternalFilesDir(RuntimeEnvironment.getApplication(), "doge").listFiles();
        assertEquals(1, memes.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(memes[0].getPath(), options);
        // 60x90 scaled by 20 on each side gives 1200x1800.
        assertEquals(1200, options.outWidth);
        assertEquals(1800, options.outHeight);

        // Listed after the add cell; a tap previews it.
        activity = Robolectric.buildActivity(FunnyImojiActivity.class).setup().get();
        shadow = shadowOf(activity);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Lets the list's load finish on the main looper before counting items.
        ShadowLooper.idleMainLooper();
        // Two items: the add cell at position 0 and the saved meme at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View meme = list.getChildAt(1);
        meme.performClick();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(FunnyPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the meme's file path in the "outpath" extra.
        assertEquals(memes[0].getPath(), preview.getStringExtra("outpath"));

        // Select mode, the meme, delete.
        activity.findViewById(R.id.actionbar_menu).performClick();
        // After the menu button enters select mode, the same tap selects the meme instead of
        // opening the preview.
        meme.performClick();
        activity.findViewById(R.id.imoji_delete).performClick();
        assertEquals(0, memes[0].getParentFile().listFiles().length);
        // Both the file and every adapter item are gone after the delete.
        assertEquals(0, activity.mAdapter.getItemCount());
    }
}
