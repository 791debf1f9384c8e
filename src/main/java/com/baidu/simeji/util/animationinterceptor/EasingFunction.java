package com.baidu.simeji.util.animationinterceptor;

import android.view.animation.Interpolator;

/**
 * Animation curves.
 */
public class EasingFunction {

    /**
     * Rises to the animation's end value at half time and falls back to the start: a tapped emoji
     * swells and returns to its size.
     */
    public static final Interpolator EMOJI_SCALE = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.sin(Math.PI * input);
        }
    };
}
