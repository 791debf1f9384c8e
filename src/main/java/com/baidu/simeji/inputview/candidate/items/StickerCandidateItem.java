/*
 * Candidate-bar item for the sticker view, keyed "candidate_sticker". The themed getIcon tries the
 * theme's candidate_icon_sticker drawable, then the bundled action_bar_icon_setting drawable
 * tinted by the theme's color state list, then that drawable untinted. It sets padding to 10 dp or
 * 21 dp depending on whether the theme supplied the icon. A click clears the red point, stores a
 * preference value and sends key codes that depend on the current view type.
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
 * Candidate item for the sticker view.
 */

public class StickerCandidateItem extends AbstractCandidateItem {

    public StickerCandidateItem() {
        setKey("candidate_sticker");
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.action_bar_icon_setting);
    }

    @Override
    public Drawable getIcon(ITheme theme ,Context context, String colorState) {
        if (theme == null)
            theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable drawable = null;
        if (theme != null)
            drawable = theme.getModelDrawable("candidate", "candidate_icon_sticker");
        // The padding is kept on the item, so getPadding returns the value from the most recent
        // getIcon call.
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
        // Stores the long value 1 under "red_point_candidate_sticker_timer" using the clicked
        // view's context, after the base class has cleared the red point.
        SimejiMultiProcessPreference.saveLongPreference(view.getContext(), "red_point_candidate_sticker_timer", 1L);

        // With view type 11 showing, the item logs event 100171 and sends only -16. In any other
        // view it logs 100022 and sends -16 and then -28, each as an input followed by a release.
        if (InputViewSwitcher.getInstance().isViewType(11)) {
            StatisticUtil.onEvent(100171);

            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);
        } else {
            StatisticUtil.onEvent(100022);

            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);
            listener.onCodeInput(-28, 0, 0, false);
            listener.onReleaseKey(-28, false);
        }

    }
}
