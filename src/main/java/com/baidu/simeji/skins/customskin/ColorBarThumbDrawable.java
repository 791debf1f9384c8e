/*
 * Draws two filled circles sharing the bounds' centre: white with diameter mOuterSize, then mColor
 * with diameter mInnerSize on top, so the white shows as a ring only while the inner size is the
 * smaller. Its intrinsic width and height are both the outer diameter, and setColor asks for a
 * redraw at once through invalidateSelf.
 */
package com.baidu.simeji.skins.customskin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The thumb of the colour bar: a white ring of the outer size around a dot of the chosen colour
 * (white at first) of the inner size.
 */
public class ColorBarThumbDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOuterSize;
    private final int mInnerSize;
    private int mColor = 0xFFFFFFFF;

    public ColorBarThumbDrawable(int outerSize, int innerSize) {
        mOuterSize = outerSize;
        mInnerSize = innerSize;
    }

    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // exactCenter keeps half pixels, so bounds with an odd size still centre the circles
        // exactly.
        float x = getBounds().exactCenterX();
        float y = getBounds().exactCenterY();
        // One paint serves both circles, so its colour is set again before each one.
        mPaint.setColor(0xFFFFFFFF);
        // The sizes are diameters: an outer size of 40 draws a circle of radius 20.
        canvas.drawCircle(x, y, mOuterSize / 2f, mPaint);
        mPaint.setColor(mColor);
        canvas.drawCircle(x, y, mInnerSize / 2f, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mOuterSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mOuterSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
