/*
 * Base of the skins the providers build; the screens drive every kind of skin through these
 * abstract methods alone.
 */
package com.baidu.simeji.skins.entry;

import android.content.Context;

import com.baidu.simeji.util.IShareCompelete;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A keyboard skin the user can apply, preview, share and delete.
 */
public abstract class Skin {
    /**
     * For custom and downloaded skins this is the name of the skin's folder under the gallery
     * directory, since their delete helpers build the path from it.
     */
    public final String themeId;

    public Skin(String themeId) {
        this.themeId = themeId;
    }

    public abstract String getTitle(Context context);

    public abstract void apply(Context context);

    public abstract boolean isApplied(Context context);

    public abstract void showPreview(SimpleDraweeView imageView);

    public abstract void showPreviewInMybox(SimpleDraweeView imageView);

    public abstract void showPreviewIcon(SimpleDraweeView imageView);

    public abstract boolean canDelete();

    public abstract void delete(Context context);

    public abstract void share(Context context, String type, IShareCompelete delegate);
}
