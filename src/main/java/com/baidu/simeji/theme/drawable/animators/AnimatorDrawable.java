/*
 * Wraps a resource drawable so a theme animation can be placed at a window position, run and
 * ended. installAnimatorProxy loads and sizes the drawable. start runs it and, for a one-shot
 * frame animation, schedules release after the sum of the frame durations. release removes that
 * pending call, stops the animation and hands the end to the listener, which it clears first.
 * Drawing, alpha, colour filter and bounds pass through to the inner drawable, and the inner
 * drawable's invalidate and schedule requests are forwarded through this wrapper's own callback.
 */
package com.baidu.simeji.theme.drawable.animators;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;

/**
 * A theme's full-window animation: the drawable of a resource, placed at (x, y) of the window. A
 * one-shot frame animation ends by itself; any other runs until release(). Either way the end
 * listener hears of the end once.
 */
public class AnimatorDrawable extends Drawable implements Animatable, Drawable.Callback {

    private final Drawable mDrawable;
    private AnimatorEndListener mListener;
    private boolean mRunning;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    private AnimatorDrawable(Drawable drawable) {
        mDrawable = drawable;
        // With this wrapper as its callback, the inner drawable's invalidations and frame
        // scheduling go through the forwarding methods below and reach whatever hosts the wrapper.
        mDrawable.setCallback(this);
    }

    /**
     * Null when resId names no drawable. A drawable without its own size fills the window from
     * (x, y) to the bottom right.
     */
    public static AnimatorDrawable installAnimatorProxy(Context context, int resId, int x, int y) {
        Drawable drawable;
        try {
            drawable = context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: with no intrinsic width, a 1080-pixel-wide screen and x = 100, width is 980, so
        // the right edge lands at 1080.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : metrics.widthPixels - x;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : metrics.heightPixels - y;
        AnimatorDrawable animatorDrawable = new AnimatorDrawable(drawable);
        // Bounds set here reach the inner drawable through onBoundsChange.
        animatorDrawable.setBounds(x, y, x + width, y + height);
        return animatorDrawable;
    }

    public void setAnimationEndListener(AnimatorEndListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        // Further start calls are ignored until stop clears the flag.
        if (mRunning) {
            return;
        }
        mRunning = true;
        if (mDrawable instanceof Animatable) {
            ((Animatable) mDrawable).start();
        }
        if (mDrawable instanceof AnimationDrawable && ((AnimationDrawable) mDrawable).isOneShot()) {
            AnimationDrawable frames = (AnimationDrawable) mDrawable;
            // The total is the sum of every frame's time; for 10 frames of 50 ms, release runs 500
            // ms after start. scheduleSelf goes through this drawable's callback, so nothing is
            // scheduled while no callback is attached.
            long duration = 0;
            for (int i = 0; i < frames.getNumberOfFrames(); i++) {
                duration += frames.getDuration(i);
            }
            scheduleSelf(mEndRunnable, SystemClock.uptimeMillis() + duration);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        if (mDrawable instanceof Animatable) {
            ((Animatable) mDrawable).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Stops the animation for good and tells the end listener, so its layer drops it.
     */
    public void release() {
        // Removing the pending end runnable first means an early release leaves no timed release
        // queued.
        unscheduleSelf(mEndRunnable);
        stop();
        // The listener is taken and cleared before it is called, so a release from inside
        // onAnimatorEnd, or any later release, finds no listener.
        AnimatorEndListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onAnimatorEnd(this);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mDrawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // An invalidation of the inner drawable becomes an invalidation of this wrapper, which is
        // the drawable the host knows about.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
