/*
 * Lays an overlay on the keyboard region that turns horizontal drags into cursor moves.
 * callPrepareCursorLayer toggles the overlay: it removes a layer that is attached, and otherwise
 * creates a layer once and adds it over the region. The layer takes the touch events it receives
 * and reads the IME's keyboard action listener on each one. It sends one-character moves to the
 * left or right as the finger crosses step boundaries, and a tap without movement removes it.
 */
package com.baidu.simeji.inputview.candidate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;

/**
 * The cursor item's view. Its layer covers the keyboard: sliding a finger across it moves the
 * editor's cursor one character per step, a tap without sliding closes it.
 */
public class CursorCandidateItemView extends CandidateItemView {

    private CursorLayer mCursorLayer;

    public CursorCandidateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the cursor layer over the keyboard region, or closes it when it is open.
     */
    public void callPrepareCursorLayer() {
        // An attached layer means the item was tapped again, so the tap closes it.
        if (mCursorLayer != null && mCursorLayer.getParent() != null) {
            ViewUtils.clearParent(mCursorLayer);
            return;
        }
        ViewGroup region = (ViewGroup) InputViewSwitcher.getInstance().getKeyboardRegin();
        // Before any input view is set there is no region to cover.
        if (region == null) {
            return;
        }
        // The layer is created once and reused, so it keeps the theme colours it read when it was
        // first built.
        if (mCursorLayer == null) {
            mCursorLayer = new CursorLayer(getContext());
        }
        region.addView(mCursorLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static final class CursorLayer extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Finger travel in pixels for each one-character move: 16dp.
         */
        private final int mStep;
        /**
         * This is the position of the last step boundary, not of the last touch, so travel shorter
         * than one step carries into the next move event.
         */
        private float mLastX;
        /**
         * Set once any step is sent in the current gesture, so lifting the finger afterwards keeps
         * the layer open.
         */
        private boolean mMoved;

        CursorLayer(Context context) {
            super(context);
            mStep = DensityUtil.dp2px(context, 16);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(DensityUtil.dp2px(context, 24));
            ITheme theme = ThemeManager.getInstance().getCurrentTheme();
            setBackgroundDrawable(theme.getModelDrawable("convenient", "background"));
            mPaint.setColor(theme.getModelColor("convenient", "ranking_text_color"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawText("\u25C0      \u25B6", getWidth() / 2f, getHeight() / 2f, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
            if (ime == null) {
                return false;
            }
            KeyboardActionListener listener = ime.getKeyboardActionListener();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, with a 48px step, a drag from x=100 to x=210 sends two moves to
                    // the right and leaves mLastX at 196, so 14px carry over. The loops cover fast
                    // drags that cross several steps in one event.
                    while (event.getX() - mLastX >= mStep) {
                        listener.moveSelectionToRight(1);
                        mLastX += mStep;
                        mMoved = true;
                    }
                    while (mLastX - event.getX() >= mStep) {
                        listener.moveSelectionToLeft(1);
                        mLastX -= mStep;
                        mMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!mMoved) {
                        ViewUtils.clearParent(this);
                    }
                    break;
                default:
                    break;
            }
            // Returning true claims the gesture, so later move and up events come here and the
            // keyboard under the layer does not get them.
            return true;
        }
    }
}
