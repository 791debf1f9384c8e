package com.baidu.simeji.inputview.convenient.gif.widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

/**
 * Sets a loaded drawable on its view. The view is held weakly, so a pending load does not keep it
 * alive.
 */
public class GlideImageView$BitmapSimpleTarget extends SimpleTarget<GlideDrawable> {
    private WeakReference<GlideImageView> mImgViewRef;
    private String mUrl;
    private ImageView.ScaleType mScaleType;
    public GlideImageView$BitmapSimpleTarget(GlideImageView container, String url) {
        this(container, url, ImageView.ScaleType.CENTER_CROP);
    }

    public GlideImageView$BitmapSimpleTarget(GlideImageView container, String url, ImageView.ScaleType scaleType) {
        this.mImgViewRef = new WeakReference<>(container);
        this.mUrl = url;
        this.mScaleType = scaleType;
    }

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
        // Stops the spinner before swapping in the result. If the view has been collected, the
        // result is ignored.
        if (mImgViewRef.get() != null) {
            mImgViewRef.get().clearLoadingAnimation();
            mImgViewRef.get().setImageDrawable(resource);
            mImgViewRef.get().setScaleType(mScaleType);
        }

    }

}
