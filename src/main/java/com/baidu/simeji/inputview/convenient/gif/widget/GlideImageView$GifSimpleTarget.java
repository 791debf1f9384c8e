package com.baidu.simeji.inputview.convenient.gif.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

/**
 * Counterpart of GlideImageView$BitmapSimpleTarget for gif results, also holding its view weakly.
 */
public class GlideImageView$GifSimpleTarget extends SimpleTarget<GifDrawable> {
    private WeakReference<GlideImageView> mImgViewRef;
    private String mUrl;
    private ImageView.ScaleType mScaleType;

    public GlideImageView$GifSimpleTarget(GlideImageView container, String url) {
        this(container, url, ImageView.ScaleType.CENTER_CROP);
    }

    public GlideImageView$GifSimpleTarget(GlideImageView container, String url, ImageView.ScaleType scaleType) {
        this.mImgViewRef = new WeakReference<GlideImageView>(container);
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
                // Playback starts only after the drawable is set on the view.
                resource.start();

                // The parent becomes clickable only once a gif is shown, undoing the unclickable
                // state GifNewAdapter binds cells with.
                View view = (View) mImgViewRef.get().getParent();
                if(view != null) {
                    view.setClickable(true);
                }
            }
        }
    }

}
