/*
 * Wraps every screen in one shared layout. onCreate installs midlayer_activity_base, and the
 * overridden setContentView(int) inflates a subclass layout into its base_content group, leaving
 * the action bar in place. ActionbarManager holds the bar's icon, title and menu views, and both
 * the icon and the title act as a back button. A subclass must call super.onCreate before
 * setContentView, because mContentView is set only there.
 */
package com.baidu.simeji.components;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

/**
 * Base of the app's screens: the layout set by setContentView goes below the app's own action bar
 * (back icon, title, one text menu item).
 */
public class BaseActivity extends FragmentActivity {
    private ViewGroup mContentView;
    private ActionbarManager mActionbarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // super.onCreate and the layout; it removes the platform title bar in favour of the app's
        // own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Uses super here because this class's own setContentView would inflate into mContentView,
        // which is still null at this point.
        super.setContentView(R.layout.midlayer_activity_base);
        mContentView = findViewById(R.id.base_content);
        mActionbarManager = new ActionbarManager(findViewById(R.id.actionbar));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing the old children first means a second call replaces the previous layout instead
        // of stacking on it.
        mContentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentView, true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The manager is null until onCreate has built it, so a title change before then does not
        // reach the bar.
        if (mActionbarManager != null) {
            mActionbarManager.getTitleView().setText(title);
        }
    }

    public ActionbarManager getActionbarManager() {
        return mActionbarManager;
    }

    public class ActionbarManager {
        private final View mBar;
        private final ImageView mIcon;
        private final TextView mTitle;
        private final TextView mMenu;

        ActionbarManager(View bar) {
            mBar = bar;
            mIcon = bar.findViewById(R.id.actionbar_icon);
            mTitle = bar.findViewById(R.id.actionbar_title);
            mMenu = bar.findViewById(R.id.actionbar_menu);
            View.OnClickListener back = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
            mIcon.setOnClickListener(back);
            mTitle.setOnClickListener(back);
        }

        public void setIcon(Drawable drawable) {
            mIcon.setImageDrawable(drawable);
        }

        public void setIconBackground(int resId) {
            mIcon.setBackgroundResource(resId);
        }

        public void setBackgroundColor(int color) {
            mBar.setBackgroundColor(color);
        }

        public void setTextColor(int color) {
            mTitle.setTextColor(color);
            mMenu.setTextColor(color);
        }

        public TextView getTitleView() {
            return mTitle;
        }

        /**
         * Setting the text also shows the item, which undoes an earlier hideMenuItem.
         */
        public void setMenuItem(String text) {
            mMenu.setText(text);
            mMenu.setVisibility(View.VISIBLE);
        }

        public void setMenuClickListener(View.OnClickListener listener) {
            mMenu.setOnClickListener(listener);
        }

        public void hideMenuItem() {
            mMenu.setVisibility(View.GONE);
        }

        public void showMenuItem() {
            mMenu.setVisibility(View.VISIBLE);
        }
    }
}
