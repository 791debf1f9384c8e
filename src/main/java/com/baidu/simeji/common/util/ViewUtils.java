package com.baidu.simeji.common.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Takes the view out of its parent, if it has one.
     */
    public static void clearParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Leaves the view as the group's only child.
     */
    public static void addSingleViewToGroup(ViewGroup group, View view) {
        if (group.getChildCount() == 1 && group.getChildAt(0) == view) {
            return;
        }
        clearParent(view);
        group.removeAllViews();
        group.addView(view);
    }

    /**
     * Once the view is laid out, shrinks its text size until the text fits its width.
     */
    public static void adjustViewTextSize(final TextView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int available = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
                CharSequence text = view.getText();
                if (available <= 0 || text == null || text.length() == 0) {
                    return;
                }
                float width = view.getPaint().measureText(text, 0, text.length());
                if (width > available) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * available / width);
                }
            }
        });
    }
}
