/*
 * Puts header views before the items of an inner RecyclerView adapter and relays the inner
 * adapter's change notices, shifted by the header count. Header and empty rows get view types
 * counting up from Integer.MIN_VALUE, one type per header, so onCreateViewHolder can tell them
 * apart and wrap the stored view in a plain holder. init replaces a grid's span lookup so those
 * fixed rows take a whole row. Inner positions still go to the lookup that was set before.
 */
package com.baidu.simeji.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter: header views come first, then the inner items (the inner adapter sees its own
 * positions), or the empty view while the inner adapter has no items. In a grid, header and empty
 * view take a whole row.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EMPTY = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mEmptyView;

    public HeaderFooterAdapter(Context context, RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // The RecyclerView observes only this wrapper, so inner changes reach it only through this
        // relay.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, inner items 3 to 5 changing become positions 5 to 7
                // here.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // With an empty view set, inserting the first item or removing the last swaps the
                // empty row for items. A shifted range notice would not describe that, so the
                // whole list is refreshed instead.
                if (mEmptyView != null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (mEmptyView != null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Only single-item moves are shifted; a move of several items refreshes
                // everything.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Call after the grid layout manager is set.
     */
    public void init(RecyclerView recyclerView) {
        // The span lookup present at this moment is the one inner positions keep using, so the
        // inner lookup must be set before init.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup innerLookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 1 header in a 4-span grid, position 0 takes all 4 spans, and
                    // position 3 asks the inner lookup about position 2.
                    int innerPosition = position - mHeaderViews.size();
                    if (innerPosition < 0 || isEmptyViewShown()) {
                        return manager.getSpanCount();
                    }
                    return innerLookup.getSpanSize(innerPosition);
                }
            });
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
    }

    private boolean isEmptyViewShown() {
        return mEmptyView != null && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers plus an empty inner adapter give 3 items with an empty view set, and
        // 2 items without one.
        return mHeaderViews.size() + (isEmptyViewShown() ? 1 : mInnerAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            // Each header gets its own type, so a header's holder is never reused for another
            // header. Example: position 1 gives MIN_VALUE + 2.
            return TYPE_HEADER + position;
        }
        if (isEmptyViewShown()) {
            return TYPE_EMPTY;
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return createFixedViewHolder(mEmptyView);
        }
        // Header types run from TYPE_HEADER to TYPE_HEADER plus the header count minus one, so
        // subtracting TYPE_HEADER gives the header index.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            return createFixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private RecyclerView.ViewHolder createFixedViewHolder(View view) {
        // A view can have only one parent, so a fixed view is detached from any earlier parent
        // before a new holder wraps it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A view without layout params gets full width and wrapped height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and empty rows are complete views already, so only inner rows are bound, at their
        // inner position.
        if (position >= mHeaderViews.size() && !isEmptyViewShown()) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }
}
