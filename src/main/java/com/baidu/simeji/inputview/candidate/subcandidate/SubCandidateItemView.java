/*
 * A LinearLayout row for a sub-candidate entry, with an icon and a label found by id after
 * inflation. setCandidateItem copies the icon, label, filter flag and checked flag from an
 * ISubCandidateItem. While attached to a window, the view receives theme changes and calls
 * updateTheme, which sets the label color and picks how the icon is tinted. A string key links the
 * row to RedPointManager, which decides whether a red point shows and clears it when it is
 * clicked.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.common.redpoint.IRedPoint;
import com.baidu.simeji.common.redpoint.RedPointManager;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.inputview.candidate.items.subitems.ISubCandidateItem;
import com.baidu.simeji.theme.ApkTheme;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.theme.ThemeManager.ThemeWatcher;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class SubCandidateItemView extends LinearLayout implements IRedPoint,ThemeManager.ThemeWatcher {

	/**
	 * Checked and filter flags are read only inside updateTheme, so changing them through their
	 * setters has no visible effect until updateTheme runs again.
	 */
	private boolean mIsChecked;
	private boolean mFilterEnabled;

	private ImageView mIconView;
	private TextView mLabelView;
	private Drawable mDrawable;
	private String mKey;
	private ITheme mTheme;

	public SubCandidateItemView(Context context) {
		this(context, null);
	}

	public SubCandidateItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubCandidateItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconView = findViewById(R.id.icon);
		mLabelView = findViewById(R.id.label);
	}

	/**
	 * Needs onFinishInflate to have run first, because mLabelView is used without a null check.
	 */
	public void setCandidateItem(ISubCandidateItem data) {
		mDrawable = data.getIcon(getContext());
		mLabelView.setText(data.getLabel(getContext()));
		ViewUtils.adjustViewTextSize(mLabelView);
		mFilterEnabled = data.isFilterEnable();
		mIsChecked = data.isChecked();
		// Before the first theme arrives, mTheme is null and updateTheme would fail, so styling
		// waits for onThemeChanged.
		if (mTheme != null) {
			updateTheme();
		}
	}

	public boolean getChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean b) {
		mIsChecked = b;
	}

	public boolean getFilter() {
		return mFilterEnabled;
	}

	public void setFilterEnabled(boolean b) {
		mFilterEnabled = b;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration happens on attach and removal on detach, so a row that is off screen gets
		// no theme callbacks.
		ThemeManager.getInstance().registerThemeWatcher(this, true);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ThemeManager.getInstance().unregisterThemeWatcher(this);
	}

	@Override
	public void onThemeChanged(ITheme theme) {
        // A null theme, or the same theme instance, is ignored, so repeated notifications do not
        // restyle the row.
        if (theme != null && theme != mTheme) {
            mTheme = theme;
            updateTheme();
        }
	}

	/**
	 * Requires mTheme to be non-null. The icon rule is chosen in order: filter enabled tints with
	 * the label color, otherwise checked tints with a selected color, otherwise the raw drawable
	 * is shown.
	 */
	public void updateTheme() {
        int itemTextColor = mTheme.getModelColor("convenient", "ranking_text_color");
        if (mLabelView != null) {
            mLabelView.setTextColor(itemTextColor);
        }

        if (mIconView != null) {
            if (mFilterEnabled) {
                renderIconDrawable(itemTextColor);
            } else if (mIsChecked) {
                ColorStateList selectColors = mTheme.getModelColorStateList("candidate", "icon_color");
                // Looks up the color for the selected state; if the theme's list has no match, the
                // result is 0, which is fully transparent.
                int selectColor = selectColors.getColorForState(new int[] { android.R.attr.state_selected }, 0x00000000);
                // For APK themes with one of these four names, a fixed color replaces the one
                // taken from the theme; other names keep it.
                if (mTheme instanceof ApkTheme) {
                    String name = ((ApkTheme) mTheme).getThemeName();
                    switch (name) {
                        case "shiba":
                            selectColor = Color.parseColor("#fbc91e");
                            break;
                        case "bubble":
                            selectColor = Color.parseColor("#ffcc00");
                            break;
                        case "technical":
                            selectColor = Color.parseColor("#2cfed9");
                            break;
                        case "sweetpink":
                            selectColor = Color.parseColor("#ff1679");
                            break;
                    }
                }
                renderIconDrawable(selectColor);
            } else {
                mIconView.setImageDrawable(mDrawable);
            }
            // Only a GradientDrawable background can be recolored here; any other background type
            // stays as it is.
            Drawable background = mIconView.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(mTheme.getModelColor("convenient", "aa_item_background"));
            }
        }
	}
	
    /**
     * Builds a ColorStateList with one entry whose state set is empty, and an empty set matches
     * any state. For example, states [[]] and colors [renderColor] give size 1, so the icon shows
     * renderColor whether or not it is selected.
     */
    private void renderIconDrawable(int renderColor) {
        List<int[]> states = new ArrayList<>();
        states.add(new int[] {});
        List<Integer> colors = new ArrayList<>();
        colors.add(renderColor);
        int size = states.size();
        int[][] stateArray = new int[size][];
        int[] colorArray = new int[size];
        for (int i = 0; i < size; i++) {
            stateArray[i] = states.get(i);
            colorArray[i] = colors.get(i);
        }
        ColorStateList itemTextColorList = new ColorStateList(stateArray, colorArray);

        mIconView.setSelected(true);
        Drawable filteredIcon = new ColorFilterStateListDrawable(mDrawable, itemTextColorList);
        mIconView.setImageDrawable(filteredIcon);
    }

	/**
	 * Replaces only the stored drawable; the icon on screen changes on the next updateTheme.
	 */
	public void setIconDrawable(int resId) {
		mDrawable = getResources().getDrawable(resId);
	}

	@Override
	public boolean isRedPointAvailable(Context context) {
		String key = getKey();
		// Without a key there is nothing to look up, so no red point is reported.
		return key != null
				&& RedPointManager.getInstance().isRedPointAvailable(context, key);
	}

	@Override
	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	@Override
	public void onRedPointClicked(Context context) {
		// The red point is cleared only when the manager still reports it as available for this
		// key.
		if (isRedPointAvailable(context)) {
			RedPointManager.getInstance().clearRedPoint(context, getKey());
		}
	}
}
