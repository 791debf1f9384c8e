/*
 * Shows an emoji as an image in a grid cell, using the name returned by the scene's
 * buildPicassoPath. Names without an underscore are resolved through the DrawableIds class. Names
 * with an underscore are looked up by name as a drawable in the scene's context, which can be an
 * emoji package's context.
 */
package com.baidu.simeji.inputview.convenient.emoji.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lantavel.resources.DrawableIds;
import com.baidu.simeji.common.util.ResourcesUtils;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.fly.duemojikeyboard.R;

public class EmojiImageViewHolder extends EmojiViewHolder {
    /**
     * 图片视图
     */
    private final ImageView mDraweeView;
    private final IEmojiScene mScene;

    public EmojiImageViewHolder(View view, IEmojiScene scene, OnClickListener clicker) {
        super(view, clicker);
        mDraweeView = view.findViewById(R.id.item_emoji_page_image);
        mScene = scene;
    }

    @Override
    public void setEmoji(String emoji) {
        super.setEmoji(emoji);
        // Only bound for positions the adapter typed as TYPE_IMAGE, which it did because this same
        // call returned non-null.
        String controllerPath = mScene.buildPicassoPath(emoji);
        Context context = mScene.getContext();

        // Package-style names are built as prefix + "_" + name, so they take the context lookup;
        // any name holding "_" goes that way.
        if (!controllerPath.contains("_")) {
            int resourceId = ResourcesUtils.getResourceId(DrawableIds.class, controllerPath);
            mDraweeView.setImageResource(resourceId);
        } else {
            int resourceId = ResourcesUtils.getResourceId(context, "drawable", controllerPath);
            // A non-positive id means no such drawable, and the view is cleared of the image it
            // had for an earlier emoji.
            if (resourceId > 0)
                mDraweeView.setImageDrawable(context.getResources().getDrawable(resourceId));
            else
                mDraweeView.setImageDrawable(null);
        }
    }

}
