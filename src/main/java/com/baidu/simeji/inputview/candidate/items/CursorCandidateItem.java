/*
 * Candidate-bar item that opens the cursor layer. It sets no key, so red points are tracked under
 * its class name. The themed getIcon uses the theme's candidate_icon_move drawable, else the
 * bundled action_bar_icon_setting drawable tinted by the theme's color state list, else that
 * drawable untinted. A click clears the red point, logs event 100168 and, only when the clicked
 * view is a CursorCandidateItemView, asks it to prepare the cursor layer.
 */
package com.baidu.simeji.inputview.candidate.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.candidate.CursorCandidateItemView;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.fly.duemojikeyboard.R;

/**
 * Candidate item that opens the cursor layer.
 */

public class CursorCandidateItem extends AbstractCandidateItem {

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
            drawable = theme.getModelDrawable("candidate", "candidate_icon_move");
        // Unlike the other themed items, padding is 21 dp whether or not the theme has its own
        // icon.
        mPadding = DensityUtil.dp2px(context, 21.0F);
        if (drawable == null && theme != null) {
            ColorStateList list = theme.getModelColorStateList("candidate", colorState);
            drawable = list != null ? new ColorFilterStateListDrawable(getIcon(context), list) : null;
        }
        return drawable != null ? drawable : getIcon(context);
    }

    @Override
    public void onClicked(View view, KeyboardActionListener listener) {
        super.onClicked(view, listener);

        StatisticUtil.onEvent(100168);

        // Any other view type gets the red point and statistics handling but no cursor layer.
        if (view instanceof CursorCandidateItemView) {
            ((CursorCandidateItemView) view).callPrepareCursorLayer();
        }
    }
}
