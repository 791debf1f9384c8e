/*
 * Checks how RedPointManager keeps red points across handleMessage, putRedPoint and clearRedPoint.
 * freshManager drops the singleton so getInstance builds a new manager. A new manager still sees
 * what an earlier one stored in the settings, but not state held only in the old object. The
 * single test alternates these calls to show which source wins: message values survive a new
 * manager, a put overrides them, and a later message or clear overrides the put.
 */
package com.baidu.simeji.common.redpoint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RedPointManagerTest {

    /**
     * Clears the private static sInstance by reflection, so the next getInstance constructs a new
     * manager, as another process would.
     */
    private static RedPointManager freshManager() throws Exception {
        Field instance = RedPointManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return RedPointManager.getInstance();
    }

    @Test
    public void messagesShowPointsUntilClearedAndPutOverrides() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RedPointManager manager = freshManager();
        // A value of "1" turns a point on and "0" leaves it off.
        manager.handleMessage(context, new JSONArray(
                "[{\"key\":\"candidate_theme\",\"value\":\"1\"},{\"key\":\"candidate_sticker\",\"value\":\"0\"}]"));
        assertTrue(manager.isRedPointAvailable(context, "candidate_theme"));
        assertFalse(manager.isRedPointAvailable(context, "candidate_sticker"));

        // Kept in the settings: another process (a new manager) sees it too, until it is cleared.
        manager = freshManager();
        assertTrue(manager.isRedPointAvailable(context, "candidate_theme"));
        manager.clearRedPoint(context, "candidate_theme");
        assertFalse(manager.isRedPointAvailable(context, "candidate_theme"));
        // A brand-new manager also reads the point as gone, so clearRedPoint removes the stored
        // value, not just this manager's view of it.
        assertFalse(freshManager().isRedPointAvailable(context, "candidate_theme"));

        // putRedPoint decides over the kept value until cleared or set by a message.
        manager = freshManager();
        manager.handleMessage(context, new JSONArray("[{\"key\":\"candidate_mushroom\",\"value\":\"1\"}]"));
        // putRedPoint takes no context and here hides a point that the message just set.
        manager.putRedPoint("candidate_mushroom", false);
        assertFalse(manager.isRedPointAvailable(context, "candidate_mushroom"));
        // The same message arriving again wins over the earlier put.
        manager.handleMessage(context, new JSONArray("[{\"key\":\"candidate_mushroom\",\"value\":\"1\"}]"));
        assertTrue(manager.isRedPointAvailable(context, "candidate_mushroom"));
        // A key that no message ever set can be shown by putRedPoint alone, and clearRedPoint then
        // hides it.
        manager.putRedPoint("subcandidate_emoji_ranking", true);
        assertTrue(manager.isRedPointAvailable(context, "subcandidate_emoji_ranking"));
        manager.clearRedPoint(context, "subcandidate_emoji_ranking");
        assertFalse(manager.isRedPointAvailable(context, "subcandidate_emoji_ranking"));
    }
}
