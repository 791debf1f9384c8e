/*
 * Checks ThemeManager's watcher contract: registering with true delivers the current theme at
 * once, setTheme notifies only on a real change, notifyThemeChanged notifies again, unregistering
 * stops calls, and registering with false waits for the next change. The size of mSeen carries the
 * whole test, so each assertion counts the calls made since the first registration.
 */
package com.baidu.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    private final List<ITheme> mSeen = new ArrayList<>();
    private final ThemeManager.ThemeWatcher mWatcher = new ThemeManager.ThemeWatcher() {
        @Override
        public void onThemeChanged(ITheme theme) {
            mSeen.add(theme);
        }
    };

    /**
     * Clearing the private singleton before each test makes getInstance build a new manager from
     * the current preferences, with no watchers left from another test.
     */
    @Before
    public void freshManager() throws Exception {
        Field instance = ThemeManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void watchersGetTheChosenSkinAndEveryChange() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing chosen yet: the fresh-install skin "black" is dark.
        ThemeManager manager = ThemeManager.getInstance();
        manager.registerThemeWatcher(mWatcher, true);
        assertEquals(1, mSeen.size());
        assertNotNull(mSeen.get(0));
        int dark = mSeen.get(0).getModelColor("convenient", "background");

        ITheme other = new DefaultTheme("default");
        manager.setTheme(other);
        manager.setTheme(null);
        // Setting other, then null, then other again adds only one call, so the test expects null
        // to be ignored and an unchanged theme not to be sent twice.
        manager.setTheme(other);
        assertEquals(2, mSeen.size());
        assertSame(other, mSeen.get(1));

        manager.notifyThemeChanged();
        assertEquals(3, mSeen.size());
        manager.unregisterThemeWatcher(mWatcher);
        manager.setTheme(new DefaultTheme("black"));
        assertEquals(3, mSeen.size());

        // The piano fallback switches the setting and the current theme.
        manager.registerThemeWatcher(mWatcher, false);
        // Registered with false, the watcher got nothing at once, so the fourth entry can only
        // come from the fallback.
        DefaultTheme.convertToDefaultSkin();
        assertEquals(4, mSeen.size());
        assertEquals(1, SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 0));
        assertEquals("default", SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", null));
        assertNotEquals(dark, mSeen.get(3).getModelColor("convenient", "background"));
    }
}
