package com.baidu.simeji.inputview.suggestions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws a drawable resource in place of text. It is scaled to SCALE_RATIO times the text size and
 * keeps its aspect ratio.
 */
public class EmojiImageSpan extends DynamicDrawableSpan {
    private static final float SCALE_RATIO = 1.2f;
    private Drawable mDrawable;
    private final Context mContext;
    private final int mImageRes;

    public EmojiImageSpan(Context context, int imageRes) {
        super();
        mContext = context;
        mImageRes = imageRes;
    }

    /**
     * Computes and returns the size of this dynamic span.
     * @param paint the paint
     * @param text the text which contains the span
     * @param start start index of the span
     * @param end end index of the span
     * @param fm the font metrics
     *
     * @return the size of this span in pixel
     */
    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
            final Paint.FontMetricsInt fm) {
        // Scale image to match with the text height by SCALE_RATIO.
        final float size = paint.getTextSize() * SCALE_RATIO;
        // super.getSize measures the bounds set here. This works because getDrawable returns the
        // same cached instance. Example: text size 20 gives a height of 24, and a 64x48 drawable
        // gets 32x24 bounds.
        final Drawable d = getDrawable();
        if (d != null) {
            // Image scale is applied in here only when drawable is available.
            d.setBounds(0, 0, (int) (size * d.getIntrinsicWidth() / d.getIntrinsicHeight()),
                    (int) size);
        }
        return super.getSize(paint, text, start, end, fm);
    }

    /**
     * Draws image for the emoji image span.
     * @param canvas the canvas
     * @param text the text which contains the span
     * @param start start index of the span
     * @param end end index of the span
     * @param x the edge of the replacement closest to the leading margin
     * @param top the top of the line
     * @param y the baseline
     * @param bottom the bottom of the line
     * @param paint the paint
     */
    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
            final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Drawable drawable = getDrawable();
        canvas.save();
        // Relies on bounds set in getSize. The image is bottom-aligned to the line.
        int transY = bottom - drawable.getBounds().bottom;
        // When the baseline is above the line bottom, the image is raised by half the font's
        // bottom metric.
        if (y != bottom) {
            transY -= paint.getFontMetricsInt().bottom / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the image drawable.
     *
     * @return The image drawable for the image span.
     */
    @Override
    public Drawable getDrawable() {
        // Loaded once and reused, so the bounds set in getSize are still there in draw.
        if (mDrawable == null) {
            mDrawable = mContext.getResources().getDrawable(mImageRes);
        }
        return mDrawable;
    }
}
