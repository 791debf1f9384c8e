/*
 * Base class for convenient pages whose content is loaded through a ViewLoaderManager, which this
 * class creates with itself as the callback. The manager inflates the page view and asks this
 * class for the loading and error views. getPageView asks the manager to resume loading each time
 * the page view is requested. Detaching stops the loading animation and sets the manager's status
 * to -1. Subclasses provide loadData and isLoadingFinished.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.components.ViewLoaderManager;
import com.baidu.simeji.components.ViewLoaderManager.Callback;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

public abstract class AbstractLoadPage extends ConvenientPageImpl implements Callback {

	private ViewLoaderManager mViewLoaderManager;
	private View mView;

	public Context mContext;

	public ViewLoaderManager getViewLoaderManager() {
		return mViewLoaderManager;
	}

	public AbstractLoadPage(Context context) {
		mContext = context;
		mViewLoaderManager = new ViewLoaderManager(context, this);
	}

	@Override
	public final View getPageView(Context context, KeyboardActionListener listener) {
		// After the superclass builds the container, the manager is resumed, so loading starts or
		// continues whenever the page is shown.
		View container = super.getPageView(context, listener);
		loadDataIfNecessary();
		return container;
	}

	protected final void loadDataIfNecessary() {
		mViewLoaderManager.onResume();
	}

	@Override
	public View getErrorView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_page_error, container, false);
	}

	@Override
	public View getLoadingView(LayoutInflater inflater, ViewGroup container) {
		// Each call inflates a new loading view and keeps it in mView, so the animation methods
		// act only on the most recent one.
		mView = inflater.inflate(R.layout.layout_page_loading, container, false);
		TextView textView = mView.findViewById(R.id.page_loading_text);
		int textColor = ThemeManager.getInstance().getCurrentTheme()
				.getModelColor("convenient", "gif_search_hint_color");
		textView.setTextColor(textColor);
		return mView;
	}

	@Override
	public View createPageView(Context context) {
		return mViewLoaderManager.inflate();
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		super.onViewDetachedFromWindow(view);
		stopLoadingAnimation();
		// The animation is stopped before the status reset, so a page detached while loading
		// leaves no spinner running.
		mViewLoaderManager.setStatus(-1);
	}

	/**
	 * 启动加载提示的动画
	 */
	@Override
	public void startLoadingAnimation() {
		// Before any loading view is inflated, mView is null and this does nothing; a layout
		// without the gif image is skipped the same way.
		if (mView == null) {
			return;
		}
		ImageView imageView = mView.findViewById(R.id.page_loading_gif);
		if (imageView == null) {
			return;
		}
		imageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.convenient_loading));
	}

	/**
	 * 停止加载提示的动画
	 */
	@Override
	public void stopLoadingAnimation() {
		if (mView == null) {
			return;
		}
		ImageView imageView = mView.findViewById(R.id.page_loading_gif);
		if (imageView == null) {
			return;
		}
		imageView.clearAnimation();
	}

	@Override
	public void notifyScrollBarStateChange(boolean enable) {
		View primeView = mViewLoaderManager.getPrimaryView();
		// Only an actual change is applied, and the redraw happens only then.
		if (primeView != null && primeView.isVerticalScrollBarEnabled() != enable) {
			if (enable) {
				primeView.setVerticalScrollBarEnabled(true);
			} else {
				primeView.setVerticalScrollBarEnabled(false);
			}
			primeView.invalidate();
		}
	}

	@Override
	public void setAwakenScrollbars(boolean awakenScrollbars) {
		setCanAwakenScrollbars(mViewLoaderManager.getPrimaryView(), awakenScrollbars);
	}

	@Override
	public abstract void loadData();

	@Override
	public abstract boolean isLoadingFinished();
}
