/*
 * Shows the GIF categories in a grid whose data comes only from a shared GifDataProvider.
 * Attaching the page registers an observer, and detaching it removes that observer. Each delivery
 * replaces mData, updates the loader status and refreshes the grid. The grid adapter, the click
 * listener and isLoadingFinished all read the same mData. A tap turns the tagged cell position
 * back into a category and starts a GIF search by that category's name.
 */
package com.baidu.simeji.inputview.convenient.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.components.ViewLoaderManager;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.AbstractLoadPage;
import com.baidu.simeji.inputview.convenient.gif.data.GifCategoryProvider;
import com.baidu.simeji.inputview.convenient.gif.data.GifDataProvider;
import com.baidu.simeji.inputview.convenient.gif.widget.GifCategoryViewHolder;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The GIF categories in a grid; tapping one searches GIFs by its name.
 */
public class GifDiscoveryPage extends AbstractLoadPage {
    /**
     * Null until the first delivery; the grid shows no cells until then.
     */
    private JSONArray mData;
    /**
     * Non-null only while the page is attached and registered.
     */
    private GifDataProvider mProvider;
    /**
     * Null until getPrimaryView builds the grid.
     */
    private RecyclerView.Adapter mAdapter;

    private final DataObserver<JSONArray> mDataObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray data) {
            mData = data;
            ViewLoaderManager manager = getViewLoaderManager();
            if (manager != null) {
                // Status 1 when at least one category arrived and 2 otherwise, which includes an
                // empty array.
                manager.setStatus(isLoadingFinished() ? 1 : 2);
            }
            // Before the grid exists only mData is stored; getItemCount reads it once the adapter
            // is built.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in onBindViewHolder. optJSONObject yields null for an
            // index out of range, so a stale tap does nothing.
            JSONObject category = mData != null ? mData.optJSONObject((Integer) v.getTag()) : null;
            if (category != null) {
                InputViewSwitcher.getInstance().performSearchGif(category.optString("name"));
            }
        }
    };

    public GifDiscoveryPage(Context context) {
        super(context);
    }

    /**
     * Nothing is requested here; data arrives only through the observer registered on attach.
     */
    @Override
    public void loadData() {
    }

    @Override
    public boolean isLoadingFinished() {
        // An empty array counts as not finished, the same rule the observer uses to pick the
        // status.
        return mData != null && mData.length() > 0;
    }

    @Override
    public View getPrimaryView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(mContext, R.layout.layout_recycler, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Three columns in portrait and four otherwise, read once when the view is built.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,
                mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4));
        mAdapter = new RecyclerView.Adapter<GifCategoryViewHolder>() {
            @Override
            public GifCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = LayoutInflater.from(mContext).inflate(R.layout.item_gif_category_view, parent, false);
                // All cells share one listener, which finds its category from the cell's tag.
                cell.setOnClickListener(mOnClickListener);
                return new GifCategoryViewHolder(cell);
            }

            @Override
            public void onBindViewHolder(GifCategoryViewHolder holder, int position) {
                // mData is non-null here, because getItemCount returns 0 while it is null and no
                // cell is bound.
                JSONObject category = mData.optJSONObject(position);
                // A missing entry gives a blank name and an empty preview URL.
                holder.category.setText(category != null ? category.optString("name") : "");
                holder.gif.loadGif(category != null ? GifAnimationImageHelper.peekOnlineUrl(category) : "", true);
                // Set on every bind because cells are reused for other positions.
                holder.itemView.setTag(position);
            }

            @Override
            public int getItemCount() {
                return mData != null ? mData.length() : 0;
            }
        };
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        // The null check keeps repeated attaches from registering twice. Detaching resets
        // mProvider, so the next attach registers again.
        if (mProvider == null) {
            mProvider = (GifDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(GifDataProvider.KEY_GIF_DATA_DISCOVERY);
            mProvider.registerDataObserver(GifCategoryProvider.KEY, mDataObserver);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        if (mProvider != null) {
            // Unregistering stops deliveries to a detached page. The null reset lets
            // onViewAttachedToWindow register anew.
            mProvider.unregisterDataObserver(GifCategoryProvider.KEY, mDataObserver);
            mProvider = null;
        }
    }
}
