/*
 * A ListView that is its own scroll listener and drives a small state machine. Only the "more"
 * state lets reaching the end trigger load, which moves to "loading" and calls the listener. The
 * caller reports back through setResultSize, which picks "more", "end" or "failed". The footer,
 * added once by addFooter, shows a spinner and loading text in the idle, more and loading states,
 * and end or failed text otherwise. Only in the failed state does tapping it load again.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

/**
 * A list that asks its OnLoadListener for the next page when scrolled to the end. The footer
 * tells the state given by setResultSize: more to come, no more, or failed (tap to retry).
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_END = 3;
    private static final int STATE_FAILED = 4;

    public interface OnLoadListener {
        void onLoad();
    }

    private View mFooter;
    private OnLoadListener mOnLoadListener;
    private int mState = STATE_IDLE;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A caller's own setOnScrollListener would replace this listener and stop automatic
        // loading.
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void addFooter() {
        if (mFooter != null) {
            return;
        }
        mFooter = LayoutInflater.from(getContext()).inflate(R.layout.midlayer_list_footer, this, false);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_FAILED) {
                    load();
                }
            }
        });
        // The footer is added as non-selectable with no data, so taps reach only its own click
        // listener.
        addFooterView(mFooter, null, false);
        updateFooter();
    }

    public void setFooterVisible(int visibility) {
        if (mFooter != null) {
            mFooter.findViewById(R.id.footer_content).setVisibility(visibility);
        }
    }

    /**
     * @param size items received: 0 none (the end), -1 the load failed, more than 0 a page
     */
    public void setResultSize(int size) {
        // Example: 20 gives "more", so the next scroll to the bottom loads again; 0 gives "end";
        // -1, or any negative value, gives "failed".
        mState = size > 0 ? STATE_MORE : size == 0 ? STATE_END : STATE_FAILED;
        updateFooter();
    }

    private void load() {
        if (mOnLoadListener != null) {
            // Switching to loading before calling the listener stops further onScroll calls from
            // loading again until setResultSize is called.
            mState = STATE_LOADING;
            updateFooter();
            mOnLoadListener.onLoad();
        }
    }

    private void updateFooter() {
        if (mFooter == null) {
            return;
        }
        // The idle state also shows the spinner, so the footer reads as loading before the first
        // result arrives.
        boolean busy = mState == STATE_MORE || mState == STATE_LOADING || mState == STATE_IDLE;
        mFooter.findViewById(R.id.footer_progress).setVisibility(busy ? VISIBLE : GONE);
        ((TextView) mFooter.findViewById(R.id.footer_text)).setText(busy ? R.string.midlayer_list_loading
                : mState == STATE_END ? R.string.midlayer_list_end : R.string.midlayer_list_failed);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires when the visible range reaches the item count, footer included. Example: 24
        // rows plus the footer make 25, and first 18 with 7 visible gives 25, so load runs.
        if (mState == STATE_MORE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load();
        }
    }
}
