/*
 * Custom view that sizes itself from a Keyboard, draws each key with theme drawables, and tracks a
 * single touch to send press, code and release events to a KeyboardActionListener. mCurrentKey is
 * the shared state: touch handling sets and clears it, and onDraw reads it to choose the pressed
 * state and the tap effect. While the view is attached, theme updates arrive from ThemeManager and
 * refresh the backgrounds, label colour, tap effect and preview setting. Key previews are a
 * TextView added to the separate DrawingPreviewPlacerView layer and positioned by converting
 * between the two views' window coordinates.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

/**
 * Draws a Keyboard and turns touches into key events: onPressKey when a finger lands on a key (or
 * slides onto one), onCodeInput and onReleaseKey when it is lifted there. The background, the key
 * backgrounds and the label colour come from the current theme's "keyboard" module.
 */
public class MainKeyboardView extends View implements ThemeManager.ThemeWatcher {
    /**
     * Drawable state sets that show the key under the finger as pressed. The empty set is the
     * default state.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mKeyRect = new RectF();
    /**
     * Inset in pixels applied to every side of each key's background, which leaves a visible gap
     * between neighbours.
     */
    private final int mKeyGap;
    private Keyboard mKeyboard;
    private KeyboardActionListener mKeyboardActionListener;
    private DrawingPreviewPlacerView mDrawingPreviewPlacerView;
    private TextView mKeyPreviewText;
    private boolean mKeyPreviewEnabled;
    private Drawable mTapEffect;
    /**
     * The key the tracked finger is on, or null. pressKey sets it, and releaseKey and setKeyboard
     * clear it.
     */
    private Key mCurrentKey;
    private Drawable mKeyBackground;
    private int mKeyColor;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKeyGap = getResources().getDimensionPixelSize(R.dimen.key_gap);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        // Clearing the tracked key means no release is reported for a key of the old keyboard.
        // requestLayout lets onMeasure pick up the new size.
        mCurrentKey = null;
        requestLayout();
        invalidate();
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * The layer the key previews are placed on (InputView.createDrawingLayer()).
     */
    public void setDrawingPreviewPlacerView(DrawingPreviewPlacerView drawingPreviewPlacerView) {
        mDrawingPreviewPlacerView = drawingPreviewPlacerView;
    }

    public void setKeyPreview(boolean enabled) {
        mKeyPreviewEnabled = enabled;
    }

    /**
     * The part of tapEffect before the first ':' names a drawable, drawn over a pressed key while
     * enabled. An effect without such a drawable shows nothing.
     */
    public void setTapEffect(String tapEffect, boolean enabled) {
        // For "abc:def" the drawable name looked up is "abc". getIdentifier gives 0 for an unknown
        // name, which leaves no effect.
        int id = tapEffect == null ? 0 : getResources().getIdentifier(tapEffect.split(":")[0], "drawable",
                getContext().getPackageName());
        mTapEffect = enabled && id != 0 ? getResources().getDrawable(id) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        setBackgroundDrawable(theme.getModelDrawable("keyboard", "background"));
        mKeyBackground = theme.getModelDrawable("keyboard", "key_background");
        mKeyColor = theme.getModelColor("keyboard", "key_color");
        // The theme's tap effect is always requested as enabled, so only a missing drawable turns
        // it off.
        setTapEffect(theme.getModelString("keyboard", "tap_effect"), true);
        // parseBoolean is true only for "true" in any case, so a missing value disables previews.
        setKeyPreview(Boolean.parseBoolean(theme.getModelString("keyboard", "key_preview")));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width goes through resolveSize against the parent's spec, but the height ignores the
        // spec and is always the keyboard's height plus vertical padding.
        setMeasuredDimension(resolveSize(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null) {
            return;
        }
        for (Key key : mKeyboard.getSortedKeys()) {
            int left = getPaddingLeft() + key.getX();
            int top = getPaddingTop() + key.getY();
            // The background rectangle is inset by mKeyGap on all sides, so a 108x62 key with a 2
            // px gap gets a 104x58 background.
            mKeyRect.set(left + mKeyGap, top + mKeyGap, left + key.getWidth() - mKeyGap, top + key.getHeight() - mKeyGap);
            if (mKeyBackground != null) {
                mKeyBackground.setState(key == mCurrentKey ? STATE_PRESSED : STATE_NORMAL);
                mKeyBackground.setBounds((int) mKeyRect.left, (int) mKeyRect.top, (int) mKeyRect.right, (int) mKeyRect.bottom);
                mKeyBackground.draw(canvas);
            }
            mPaint.setColor(mKeyColor);
            // Multi-character labels use a smaller font, 25% of the key height instead of 40%. For
            // a 62 px key that is 15.5 px instead of 24.8 px.
            mPaint.setTextSize(key.getHeight() * (key.getLabel().length() > 1 ? 0.25f : 0.4f));
            // Subtracting half of ascent plus descent centres the glyphs vertically on the
            // rectangle, instead of putting the baseline at its centre.
            canvas.drawText(key.getLabel(), mKeyRect.centerX(), mKeyRect.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            // The tap effect covers the whole key cell rather than the inset rectangle. It is
            // drawn after the label, so it lies over it.
            if (key == mCurrentKey && mTapEffect != null) {
                mTapEffect.setBounds(left, top, left + key.getWidth(), top + key.getHeight());
                mTapEffect.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeyboard == null) {
            return false;
        }
        // Padding is removed so the point can be compared with Key positions, which are relative
        // to the keyboard.
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP fall to the default branch, and coordinates
        // come from the first pointer, so only one finger is tracked.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(mKeyboard.getKey(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                Key key = mKeyboard.getKey(x, y);
                // Sliding into a gap releases the key with sliding true and then tracks null.
                // Sliding onto another key releases the old one before pressing the new one.
                if (key != mCurrentKey) {
                    releaseKey(true);
                    pressKey(key);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The code is sent before releaseKey, so the listener gets onCodeInput and then
                // onReleaseKey. When no key is tracked at lift, no code is sent.
                if (mCurrentKey != null && mKeyboardActionListener != null) {
                    mKeyboardActionListener.onCodeInput(mCurrentKey.getCode(), x, y, false);
                }
                releaseKey(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel releases the key without sending any code.
                releaseKey(false);
                break;
            default:
                break;
        }
        // Every event is consumed once a keyboard is set, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }

    private void pressKey(Key key) {
        mCurrentKey = key;
        // Landing on a gap still records null, so a later slide onto a key is treated as a fresh
        // press.
        if (key == null) {
            return;
        }
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onPressKey(key.getCode(), 0, true);
        }
        showKeyPreview(key);
        invalidate();
    }

    private void releaseKey(boolean withSliding) {
        Key key = mCurrentKey;
        mCurrentKey = null;
        // Releasing with nothing tracked does nothing, so repeated calls send no extra
        // onReleaseKey.
        if (key == null) {
            return;
        }
        dismissKeyPreview();
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onReleaseKey(key.getCode(), withSliding);
        }
        invalidate();
    }

    // Only keys that type a character get a preview.
    private void showKeyPreview(Key key) {
        // CODE_SPACE is 32 and the special codes are negative, so space, enter and every negative
        // code are skipped.
        if (!mKeyPreviewEnabled || mDrawingPreviewPlacerView == null || key.getCode() <= Keyboard.CODE_SPACE) {
            return;
        }
        if (mKeyPreviewText == null) {
            mKeyPreviewText = new TextView(getContext());
            mKeyPreviewText.setGravity(Gravity.CENTER);
            mKeyPreviewText.setBackgroundColor(getResources().getColor(R.color.key_preview_background));
            mKeyPreviewText.setTextColor(getResources().getColor(R.color.key_preview_label));
        }
        // One TextView is reused for every preview, and it must be detached before it can be added
        // again.
        dismissKeyPreview();
        mKeyPreviewText.setText(key.getLabel());
        mKeyPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, key.getHeight() * 0.5f);
        int[] viewLocation = new int[2];
        int[] layerLocation = new int[2];
        getLocationInWindow(viewLocation);
        mDrawingPreviewPlacerView.getLocationInWindow(layerLocation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(key.getWidth(), key.getHeight());
        params.leftMargin = viewLocation[0] - layerLocation[0] + getPaddingLeft() + key.getX();
        // The margins move the key's position into the layer's coordinates. Subtracting one key
        // height from topMargin places the preview one key above the pressed key.
        params.topMargin = viewLocation[1] - layerLocation[1] + getPaddingTop() + key.getY() - key.getHeight();
        mDrawingPreviewPlacerView.addView(mKeyPreviewText, params);
    }

    private void dismissKeyPreview() {
        // Removes the preview from whatever parent holds it, and does nothing if it was never
        // shown.
        if (mKeyPreviewText != null && mKeyPreviewText.getParent() != null) {
            ((ViewGroup) mKeyPreviewText.getParent()).removeView(mKeyPreviewText);
        }
    }
}
