/*
 * Candidate-bar item that ignores the theme and always shows the bundled gif back drawable. Its
 * key is its class name. A click clears the red point through the base class, then sends code -29
 * to the listener as an input and a release.
 */
package com.baidu.simeji.inputview.candidate.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.theme.ITheme;
import com.fly.duemojikeyboard.R;

/**
 * Candidate item for going back from a gif category.
 */

public class GifCategoryBackCandidateItem extends AbstractCandidateItem {

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.candidate_gif_back_drawable);
    }

    @Override
    public Drawable getIcon(ITheme theme, Context context, String colorState) {
        // Theme and color state are unused, and mPadding is never set, so getPadding stays 0.
        return getIcon(context);
    }

    @Override
    public void onClicked(View view, KeyboardActionListener listener) {
        super.onClicked(view, listener);

        listener.onCodeInput(-29, 0, 0, false);
        listener.onReleaseKey(-29, false);
    }

}
