package com.baidu.simeji.theme;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current theme and tells the watchers when it changes. The current theme is never null:
 * until one is set it is the skin chosen in the settings (key_current_theme_type,
 * key_current_theme_id).
 */
public class ThemeManager {

    public interface ThemeWatcher {
        void onThemeChanged(ITheme theme);
    }

    private static ThemeManager sInstance;

    private ITheme mCurrentTheme;
    private final List<ThemeWatcher> mWatchers = new ArrayList<>();

    private ThemeManager() {
    }

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    public synchronized ITheme getCurrentTheme() {
        if (mCurrentTheme == null) {
            mCurrentTheme = loadTheme(App.instance);
        }
        return mCurrentTheme;
    }

    /**
     * Type 1 is a built-in skin, type 2 a folder of the gallery directory, type 3 a skin of a
     * package (id "<package>:<theme name>"). A folder or package that is gone shows the built-in
     * dark theme.
     */
    private ITheme loadTheme(Context context) {
        int type = SimejiMultiProcessPreference.getIntPreference(context, "key_current_theme_type", 1);
        String id = SimejiMultiProcessPreference.getStringPreference(context, "key_current_theme_id", "black");
        if (type == 2) {
            try {
                return new GalleryTheme(context, new File(ExternalStrageUtil.getExternalFilesDir(context, "gallery"), id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == 3 && id.indexOf(':') > 0) {
            try {
                Context packageContext = context.createPackageContext(id.substring(0, id.indexOf(':')), 0);
                return new ApkTheme(packageContext, id.substring(id.indexOf(':') + 1));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return new DefaultTheme(type == 1 ? id : "black");
    }

    /**
     * The skin chosen in the settings becomes the current theme again.
     */
    public void reloadTheme(Context context) {
        setTheme(loadTheme(context));
    }

    /**
     * Reloads the theme when a skin was applied since (key_need_change_theme), maybe in another
     * process.
     */
    public void checkThemeChanged(Context context) {
        if (SimejiMultiProcessPreference.getBooleanPreference(context, "key_need_change_theme", false)) {
            SimejiMultiProcessPreference.saveBooleanPreference(context, "key_need_change_theme", false);
            reloadTheme(context);
        }
    }

    /**
     * A different theme becomes current and the watchers hear of it; null is ignored.
     */
    public void setTheme(ITheme theme) {
        synchronized (this) {
            if (theme == null || theme == mCurrentTheme) {
                return;
            }
            mCurrentTheme = theme;
        }
        notifyThemeChanged();
    }

    /**
     * Tells every watcher the current theme, e.g. after the theme's items changed.
     */
    public void notifyThemeChanged() {
        ITheme theme = getCurrentTheme();
        List<ThemeWatcher> watchers;
        synchronized (this) {
            watchers = new ArrayList<>(mWatchers);
        }
        for (ThemeWatcher watcher : watchers) {
            watcher.onThemeChanged(theme);
        }
    }

    /**
     * notifyNow hands the current theme to the watcher at once.
     */
    public void registerThemeWatcher(ThemeWatcher watcher, boolean notifyNow) {
        synchronized (this) {
            if (!mWatchers.contains(watcher)) {
                mWatchers.add(watcher);
            }
        }
        if (notifyNow) {
            watcher.onThemeChanged(getCurrentTheme());
        }
    }

    public synchronized void unregisterThemeWatcher(ThemeWatcher watcher) {
        mWatchers.remove(watcher);
    }
}
