/*
 * Receives the wrapper drawable whose animation was released while this listener was set.
 */
package com.baidu.simeji.theme.drawable.animators;

import android.graphics.drawable.Drawable;

public interface AnimatorEndListener {
    void onAnimatorEnd(Drawable drawable);
}
