/*
 * Lists skins in a grid and applies the one tapped. On each attach the list is rebuilt from three
 * providers, in the order custom, downloaded, built-in, and the view registers as a theme watcher.
 * onThemeChanged stores the theme, sets the background and rebinds every cell. A tap applies the
 * skin, then asks ThemeManager to check for a theme change.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.simeji.skins.data.CustomSkinProvider;
import com.baidu.simeji.skins.data.DefaultSkinProvider;
import com.baidu.simeji.skins.data.DownloadSkinProvider;
import com.baidu.simeji.skins.entry.Skin;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin panel of the keyboard: the custom, downloaded and built-in skins; a tap applies one and
 * the keyboard takes its theme at once.
 */
public class CandidateThemeView extends GridView implements ThemeManager.ThemeWatcher, AdapterView.OnItemClickListener {
    /**
     * Backing list for the adapter; grid positions are indexes into it.
     */
    private final List<Skin> mSkins = new ArrayList<>();
    /**
     * The theme last passed to onThemeChanged; getView reads the title colour from it.
     */
    private ITheme mTheme;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mSkins.size();
        }

        @Override
        public Object getItem(int position) {
            return mSkins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell has every shown field set again below, so nothing from the skin it
            // showed before stays visible.
            View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_candidate_theme, null);
            Skin skin = mSkins.get(position);
            skin.showPreviewIcon(view.findViewById(R.id.candidate_theme_icon));
            // Hidden with GONE for skins not applied, so a reused cell drops a mark it showed for
            // another skin.
            view.findViewById(R.id.candidate_theme_applied).setVisibility(skin.isApplied(getContext()) ? VISIBLE : GONE);
            TextView title = view.findViewById(R.id.candidate_theme_title);
            title.setText(skin.getTitle(getContext()));
            title.setTextColor(mTheme.getModelColor("convenient", "ranking_text_color"));
            return view;
        }
    };

    public CandidateThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CustomSkinProvider customSkinProvider = new CustomSkinProvider();
        // The custom provider is refreshed before its data is read.
        customSkinProvider.refresh();
        // Clearing first stops repeated attaches from duplicating skins: two attaches with 3 skins
        // still give 3 cells, not 6.
        mSkins.clear();
        mSkins.addAll(customSkinProvider.obtainData());
        mSkins.addAll(DownloadSkinProvider.obtainSkins(getContext()));
        mSkins.addAll(DefaultSkinProvider.obtainSkins(getContext()));
        ThemeManager.getInstance().registerThemeWatcher(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        mTheme = theme;
        setBackgroundDrawable(theme.getModelDrawable("convenient", "background"));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The skin is applied first, so checkThemeChanged runs with the new skin already in place.
        mSkins.get(position).apply(getContext());
        ThemeManager.getInstance().checkThemeChanged(getContext());
    }
}
