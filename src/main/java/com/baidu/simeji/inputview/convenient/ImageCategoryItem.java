/*
 * Describes one category icon and its red-point badge. The static factories set mType and fill the
 * field that type uses: url for URL, FILE and TEXT items, resId for RES items and drawable for
 * DRAWABLE items. Red-point state lives in RedPointManager under getKey(), and clearing it
 * invalidates the view registered through setInvalidateView so that view redraws.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.simeji.common.redpoint.IRedPoint;
import com.baidu.simeji.common.redpoint.RedPointManager;

import java.lang.ref.WeakReference;

public class ImageCategoryItem implements IRedPoint {

	public static final int TYPE_URL = 0;
	public static final int TYPE_RES = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_DRAWABLE = 3;
	public static final int TYPE_TEXT = 5;

	public int mType;
	protected String mKey;
	public boolean enable;
	public boolean filter;
	public int resId;
	public Drawable drawable;
	public String url;
	public boolean isNew;

	/**
	 * Held weakly so the item does not keep a detached view alive.
	 */
	protected WeakReference<View> mWeakView;

	public ImageCategoryItem(int type, String key) {
		// Defaults are enabled, filtered and not new; only the second obtainItemByRes overload
		// changes filter.
		enable = true;
		filter = true;
		isNew = false;
		mType = type;
		setKey(key);
	}

	public static ImageCategoryItem obtainItemByUrl(String url, String key) {
		ImageCategoryItem item = new ImageCategoryItem(TYPE_URL, key);
		item.url = url;
		return item;
	}

	public static ImageCategoryItem obtainItemByFile(String url, String key) {
		ImageCategoryItem item = new ImageCategoryItem(TYPE_FILE, key);
		item.url = url;
		return item;
	}

	public static ImageCategoryItem obtainItemByRes(int resId, String key) {
		ImageCategoryItem item = new ImageCategoryItem(TYPE_RES, key);
		item.resId = resId;
		return item;
	}
	public static ImageCategoryItem obtainItemByRes(int resId,boolean filter, String key) {
		ImageCategoryItem item = new ImageCategoryItem(TYPE_RES, key);
		item.resId = resId;
		item.filter = filter;
		return item;
	}

	public static ImageCategoryItem obtainItemByDrawable(Drawable drawable, String key) {
		ImageCategoryItem item = new ImageCategoryItem(TYPE_DRAWABLE, key);
		item.drawable = drawable;
		return item;
	}

	public static ImageCategoryItem obtainItemByText(String url, String key) {
		ImageCategoryItem item = new ImageCategoryItem(TYPE_TEXT, key);
		item.url = url;
		return item;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public void setInvalidateView(View view) {
		mWeakView = new WeakReference<>(view);
	}

	@Override
	public boolean isRedPointAvailable(Context context) {
		return RedPointManager.getInstance().isRedPointAvailable(context, getKey());
	}

	@Override
	public String getKey() {
		// A null key falls back to the class name, so keyless items of the same class share one
		// red-point entry.
		return this.mKey != null ? mKey : getClass().getName();
	}

	@Override
	public void onRedPointClicked(Context context) {
		if (isRedPointAvailable(context)) {
			RedPointManager.getInstance().clearRedPoint(context, getKey());
			// The view may already have been collected, so it is null-checked before invalidating.
			if (mWeakView != null && mWeakView.get() != null) {
				mWeakView.get().invalidate();
			}
		}
	}
}
