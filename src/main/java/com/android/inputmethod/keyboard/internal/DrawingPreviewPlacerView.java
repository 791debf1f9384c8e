/*
 * Full-window RelativeLayout that hosts key preview views as children and also draws its own list
 * of drawables. showAnimatorLayerDrawable adds a drawable and starts it if it is Animatable, and
 * removeAnimatorLayerDrawable takes it out of the list.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent full-window layer over the input view. Key previews are placed on it as children,
 * and animator layer drawables are drawn beneath them.
 */
public final class DrawingPreviewPlacerView extends RelativeLayout {
    private final List<Drawable> mAnimatorLayerDrawables = new ArrayList<>();

    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without this call the listed drawables would
        // never be drawn.
        setWillNotDraw(false);
    }

    public void showAnimatorLayerDrawable(Drawable drawable) {
        mAnimatorLayerDrawables.add(drawable);
        // Setting the callback, together with accepting the drawable in verifyDrawable, lets an
        // animated drawable's invalidate and scheduling requests reach this view.
        drawable.setCallback(this);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        invalidate();
    }

    public void removeAnimatorLayerDrawable(Drawable drawable) {
        // Removing a drawable does not stop an Animatable. It only stops drawing it.
        mAnimatorLayerDrawables.remove(drawable);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return mAnimatorLayerDrawables.contains(who) || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Drawable drawable : mAnimatorLayerDrawables) {
            // Drawn in onDraw, before the children are dispatched, so previews appear above these
            // drawables.
            drawable.draw(canvas);
        }
    }
}
