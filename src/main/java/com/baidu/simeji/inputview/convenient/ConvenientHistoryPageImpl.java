package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

/**
 * The "recently used" page of a panel. Its holder view shows either the items or, while there are
 * none, the no-recents view.
 */
public abstract class ConvenientHistoryPageImpl<T> extends ConvenientPageImpl {

    /**
     * Set when the history changed since it was last written.
     */
    protected boolean mNeedWriteToFile;
    private ViewGroup mHolderView;

    public abstract void addItemToHistory(T item);

    public abstract boolean isHistoryEmpty();

    public abstract void notifyViewChanged();

    public abstract void writeHistoryToFile();

    public ViewGroup getHolderView() {
        return mHolderView;
    }

    public void setHolderView(ViewGroup holderView) {
        mHolderView = holderView;
    }

    public View getNoRecentsView(Context context) {
        TextView textView = new TextView(context);
        textView.setText(R.string.convenient_no_recents);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getModelColor("convenient", "ranking_text_color"));
        return textView;
    }
}
