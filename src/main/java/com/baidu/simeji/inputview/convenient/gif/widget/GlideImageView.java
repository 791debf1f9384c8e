/*
 * Image view that loads either a named drawable resource or a gif url through Glide, showing a
 * spinning loading image while the request runs. Each load records its url, kind and loading flag,
 * so onAttachedToWindow can repeat the last load after a detach. Results arrive through
 * BitmapSimpleTarget or GifSimpleTarget, which hold the view weakly, stop the spinner, set the
 * drawable and scale type, and start playback for gifs. Each new load clears the previous target
 * first.
 */
package com.baidu.simeji.inputview.convenient.gif.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.baidu.simeji.common.util.ResourcesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fly.duemojikeyboard.R;

import java.lang.ref.WeakReference;

/**
 * support for both gif urls and drawable resources
 */

public class GlideImageView extends ImageView {
    /**
     * Last requested url or resource name. When empty, onAttachedToWindow has nothing to reload.
     */
    private String mUrl;
    private boolean mIsGif;
    private boolean mShowLoading;
    /**
     * Target of the current Glide request, kept so it can be cleared before the next load or on
     * detach.
     */
    private SimpleTarget mSimpleTarget;

    public GlideImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlideImageView(final Context context) {
        super(context);
    }

    public GlideImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Repeats the last load, because onDetachedFromWindow dropped the image and cleared the
        // request.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mIsGif) {
                loadGif(mUrl, mShowLoading);
            } else {
                loadDrawable(mUrl, mShowLoading);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any frame animation, cancels the pending request, then drops the drawable, so a
        // detached view keeps nothing loaded.
        clearGifAnimation();
        clearTarget();
        setImageDrawable(null);
    }

    public void loadDrawable(final String url, final boolean showLoading) {
        mUrl = url;
        mIsGif = false;
        mShowLoading = showLoading;
        // The old image is cleared before the spinner is set, so nothing from a previous load
        // shows under it.
        setImageDrawable(null);
        showLoadingAnimation(showLoading);

        // The url here is a drawable resource name resolved to an id in the view's context, for
        // example giphy_icon from GifNewAdapter.
        int resId = ResourcesUtils.getResourceId(getContext(), "drawable", url);

        BitmapSimpleTarget simpleTarget = new BitmapSimpleTarget(this, url);
        // Clearing the old target before replacing it keeps a slower earlier request from
        // overwriting this result.
        clearTarget();
        mSimpleTarget = simpleTarget;
        // Integer.MIN_VALUE requests the original size
        Glide.with(getContext())
                .load(Integer.valueOf(resId))
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .dontAnimate().into(simpleTarget);
    }

    public void loadGif(final String url, final boolean showLoading) {

        mUrl = url;
        mIsGif = true;
        mShowLoading = showLoading;
        setImageDrawable(null);
        showLoadingAnimation(showLoading);

        // With an empty url, only the reset and optional spinner above happen and no request is
        // started.
        if (!TextUtils.isEmpty(url)) {
            GifSimpleTarget simpleTarget = new GifSimpleTarget(this, url);
            clearTarget();
            mSimpleTarget = simpleTarget;
            Glide.with(getContext())
                    .load(url)
                    .asGif()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .dontAnimate().into(simpleTarget);
        }
    }

    private void clearTarget() {
        if (mSimpleTarget != null) {
            Glide.clear(mSimpleTarget);
        }
    }

    private void showLoadingAnimation(final boolean showLoading) {
        // The spinner uses loading_small scaled CENTER_INSIDE and rotates about its centre, one
        // linear turn every 500 ms, repeating without end (-1). The targets switch to their own
        // scale type on success.
        if (showLoading) {
            this.setImageResource(R.drawable.loading_small);
            this.setScaleType(ScaleType.CENTER_INSIDE);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setDuration(500);
            this.startAnimation(rotateAnimation);
        }
    }

    /* package*/ final void clearLoadingAnimation() {
        // Cancels the view animation, which is where the rotating spinner runs.
        clearAnimation();
    }

    private void clearGifAnimation() {
        final Drawable drawable = getDrawable();
        // Only AnimationDrawable frame sequences are stopped here; other drawables are left as
        // they are.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * Delivers a Glide drawable to a view held weakly, so a pending request does not keep a
     * detached view alive. The scale type defaults to CENTER_CROP.
     */
    public static class BitmapSimpleTarget extends SimpleTarget<GlideDrawable> {
        private WeakReference<GlideImageView> mImgViewRef;
        private String mUrl;
        private ImageView.ScaleType mScaleType;
        public BitmapSimpleTarget(GlideImageView container, String url) {
            this(container, url, ImageView.ScaleType.CENTER_CROP);
        }

        public BitmapSimpleTarget(GlideImageView container, String url, ImageView.ScaleType scaleType) {
            this.mImgViewRef = new WeakReference<>(container);
            this.mUrl = url;
            this.mScaleType = scaleType;
        }

        /**
         * Left empty so no placeholder replaces the spinner set by loadDrawable.
         */
        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // A failure stops the spinner and shows the error drawable (none is set, so no image).
            if (mImgViewRef.get() != null) {
                mImgViewRef.get().clearLoadingAnimation();
                mImgViewRef.get().setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            // get() can return null once the view has been collected, and the result is then
            // dropped.
            if (mImgViewRef.get() != null) {
                mImgViewRef.get().clearLoadingAnimation();
                mImgViewRef.get().setImageDrawable(resource);
                mImgViewRef.get().setScaleType(mScaleType);
            }

        }

    }

    /**
     * Counterpart of BitmapSimpleTarget for gif results, also holding its view weakly.
     */
    public static class GifSimpleTarget extends SimpleTarget<GifDrawable> {
        private WeakReference<GlideImageView> mImgViewRef;
        private String mUrl;
        private ImageView.ScaleType mScaleType;

        public GifSimpleTarget(GlideImageView container, String url) {
            this(container, url, ImageView.ScaleType.CENTER_CROP);
        }

        public GifSimpleTarget(GlideImageView container, String url, ImageView.ScaleType scaleType) {
            this.mImgViewRef = new WeakReference<GlideImageView>(container);
            this.mUrl = url;
            this.mScaleType = scaleType;
        }

        /**
         * Left empty, so the spinner stays until success or failure.
         */
        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // A failure stops the spinner and shows the error drawable (none is set, so no image).
            if (mImgViewRef.get() != null) {
                mImgViewRef.get().clearLoadingAnimation();
                mImgViewRef.get().setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> animation) {
            // A null result is handled like a failure and stops the spinner.
            if (resource == null) {
                if (mImgViewRef.get() != null) {
                    mImgViewRef.get().clearLoadingAnimation();
                    mImgViewRef.get().setImageDrawable(null);
                }
            } else {
                if (mImgViewRef.get() != null) {
                    mImgViewRef.get().clearLoadingAnimation();
                    mImgViewRef.get().setImageDrawable(resource);
                    mImgViewRef.get().setScaleType(mScaleType);
                    // Playback starts only after the drawable is attached to the view and its
                    // scale type is set.
                    resource.start();

                    // The parent is cast to View. A null parent, as for a view outside any layout,
                    // just skips the clickable step.
                    View view = (View) mImgViewRef.get().getParent();
                    if(view != null) {
                        view.setClickable(true);
                    }
                }
            }
        }

    }
}
