/*
 * Candidate-bar item with the settings icon, keyed "candidate_mushroom". The themed getIcon tries
 * the theme's candidate_icon_setting drawable, then the bundled setting drawable tinted by the
 * theme's color state list, then that drawable untinted. It sets padding to 10 dp for a theme
 * drawable and 21 dp otherwise. A click clears the red point and empties a stored preference. It
 * then sends key codes that depend on which input view is showing.
 */
package com.baidu.simeji.inputview.candidate.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.fly.duemojikeyboard.R;

/**
 * Candidate item showing the settings icon.
 */

public class MushroomCandidateItem extends AbstractCandidateItem {

    public MushroomCandidateItem() {
        setKey("candidate_mushroom");
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.setting);
    }

    @Override
    public Drawable getIcon(ITheme theme, Context context, String colorState) {
        if (theme == null)
            theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable drawable = null;
        if (theme != null)
            drawable = theme.getModelDrawable("candidate", "candidate_icon_setting");
        mPadding = drawable != null ? DensityUtil.dp2px(context, 10.0F) : DensityUtil.dp2px(context, 21.0F);
        if (drawable == null && theme != null) {
            ColorStateList list = theme.getModelColorStateList("candidate", colorState);
            drawable = list != null ? new ColorFilterStateListDrawable(getIcon(context), list) : null;
        }
        return drawable != null ? drawable : getIcon(context);
    }

    @Override
    public void onClicked(View view, KeyboardActionListener listener) {
        super.onClicked(view, listener);
        // Writes an empty string under "red_point_candidate_mushroom", using the IME from
        // InputViewSwitcher as the context rather than the clicked view's context.
        SimejiMultiProcessPreference.saveStringPreference(InputViewSwitcher.getInstance().getSimejiIME(), "red_point_candidate_mushroom", "");

        // Both branches first send -16 as an input and a release. When view type 5 is active only
        // that is sent with event 100169. Otherwise event 100167 is logged and -20 follows -16.
        if (InputViewSwitcher.getInstance().isViewType(5)) {
            StatisticUtil.onEvent(100169);

            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);
        } else {
            StatisticUtil.onEvent(100167);

            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);
            listener.onCodeInput(-20, 0, 0, false);
            listener.onReleaseKey(-20, false);
        }

    }
}
