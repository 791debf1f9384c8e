/*
 * Candidate-bar item with the down icon, keyed "candidate_settings" for red points. The themed
 * getIcon takes the theme's candidate_icon_down drawable if there is one. Otherwise it tints the
 * bundled down drawable with the theme's color state list, and failing that returns it untinted. A
 * click clears the red point through the base class, logs event 100103, then sends code -22 to the
 * listener as an input followed by a release.
 */
package com.baidu.simeji.inputview.candidate.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.fly.duemojikeyboard.R;

/**
 * Candidate item showing the "down" icon.
 */

public class ClosingCandidateItem extends AbstractCandidateItem {

    public ClosingCandidateItem() {
        setKey("candidate_settings");
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.down);
    }

    @Override
    public Drawable getIcon(ITheme theme, Context context, String colorState) {
        // The current theme may itself be null, in which case every theme lookup below is skipped.
        if (theme == null)
            theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable drawable = null;
        if (theme != null)
            drawable = theme.getModelDrawable("candidate", "candidate_icon_down");
        // Padding is 10 dp when the theme supplies its own icon and 21 dp otherwise, so getPadding
        // reflects the last getIcon call.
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

        StatisticUtil.onEvent(100103);

        listener.onCodeInput(-22, 0, 0, false);
        listener.onReleaseKey(-22, false);
    }
}
