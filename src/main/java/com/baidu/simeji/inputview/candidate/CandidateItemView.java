/*
 * Draws one candidate bar icon and hands clicks to its item. setCandidateItem stores the item and
 * fetches its themed icon at once. While the view is attached, theme changes fetch the icon again,
 * and drawableStateChanged keeps the icon's state in step with the view's. onDraw fits the icon
 * into the view and adds the red point unless it is switched off.
 */
package com.baidu.simeji.inputview.candidate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;

/**
 * One icon of the candidate bar: the item's icon in the current theme, inset by the item's
 * padding, with a red point while the item has one. A click goes to the item with the IME's
 * keyboard action listener.
 */
public class CandidateItemView extends View implements View.OnClickListener, ThemeManager.ThemeWatcher {

    private final Paint mRedPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ICandidateItem mItem;
    private Drawable mIcon;
    /**
     * When set, red points are hidden whatever the item reports.
     */
    private boolean mNoRedPoint;

    public CandidateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRedPointPaint.setColor(Color.RED);
        setOnClickListener(this);
    }

    public void setCandidateItem(ICandidateItem item) {
        mItem = item;
        // Fetching here gives the view its icon without waiting for a theme change.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public void setNoRedPoint(boolean noRedPoint) {
        mNoRedPoint = noRedPoint;
        invalidate();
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
        // A view can be attached before it gets an item, and without one there is nothing to
        // fetch.
        if (mItem == null) {
            return;
        }
        mIcon = mItem.getIcon(theme, getContext(), "icon_color");
        // The new drawable takes the view's current state, such as pressed, instead of its
        // default.
        mIcon.setState(getDrawableState());
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // setState returns true only when the drawable's look changes, so a redraw happens only
        // then.
        if (mIcon != null && mIcon.setState(getDrawableState())) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIcon == null) {
            return;
        }
        // The icon keeps its proportions inside the view less the item's padding.
        int size = Math.max(0, Math.min(getWidth(), getHeight()) - 2 * mItem.getPadding());
        int width = mIcon.getIntrinsicWidth();
        int height = mIcon.getIntrinsicHeight();
        // Drawables without an intrinsic size fill the whole square.
        if (width <= 0 || height <= 0) {
            width = height = size;
        } else {
            // For example, a 120x80 view with padding 10 gives size 60. A 48x24 icon scales by
            // min(1.25, 2.5) = 1.25 to 60x30 and is centred at left 30, top 25.
            float scale = Math.min((float) size / width, (float) size / height);
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        }
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mIcon.setBounds(left, top, left + width, top + height);
        mIcon.draw(canvas);
        if (!mNoRedPoint && mItem.isRedPointAvailable(getContext())) {
            float radius = DensityUtil.dp2px(getContext(), 3);
            // The 3dp dot is centred on the icon's top-right corner, so part of it lies outside
            // the icon.
            canvas.drawCircle(left + width, top, radius, mRedPointPaint);
        }
    }

    @Override
    public void onClick(View v) {
        SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
        // Clicks are ignored until an item is set and while the switcher holds no IME.
        if (mItem != null && ime != null) {
            mItem.onClicked(this, ime.getKeyboardActionListener());
        }
    }
}
