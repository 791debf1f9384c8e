package com.baidu.simeji.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.util.IShareCompelete;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers. Every bitmap returned by createBitmap and scaleImage is a new one, so the caller
 * may recycle it and its source independently.
 */
public class ImageUtil {

    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Saves the bitmap as PNG to path (the name is kept as given, without an extension added).
     */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        FileUtils.ensureParent(file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    public static boolean savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        return savePhotoToSDCard(bitmap, new File(dir, name).getPath());
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
        return bitmap == source ? source.copy(source.getConfig(), true) : bitmap;
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
        if (bitmap == source || bitmap.getConfig() != config) {
            Bitmap copy = bitmap.copy(config, true);
            if (bitmap != source) {
                bitmap.recycle();
            }
            bitmap = copy;
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, DEFAULT_BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy whose longer side is size pixels.
     */
    public static Bitmap scaleImage(Bitmap source, int size) {
        float scale = (float) size / Math.max(source.getWidth(), source.getHeight());
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        return bitmap == source ? source.copy(source.getConfig(), true) : bitmap;
    }

    /**
     * Decodes the file; with width and height above 0 it is subsampled to about that size
     * (-1, -1 decodes it at full size). Null if it cannot be decoded.
     */
    public static Bitmap loadBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Sends the picture of a file or asset item ("asset:///...") to the editor's app.
     */
    public static void shareImageItem(ImageCategoryItem item, IShareCompelete share, KeyboardActionListener listener) {
        if (TextUtils.isEmpty(item.url)) {
            share.onFail();
            return;
        }
        listener.sendImage(item.url, share);
    }
}
