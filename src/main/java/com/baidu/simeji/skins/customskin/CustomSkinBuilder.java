/*
 * Collects keyboard skin settings through chained setters and, in build, writes a new skin folder
 * of images and XML files under the external "gallery" directory. build checks its inputs and
 * names the folder with a random UUID. saveBaseImages then cuts the background into candidate,
 * convenient and background images and cuts box and icon images from the preview.
 * selectSwatchFromBitmap picks the most common Palette swatch of the background and calls a theme
 * writer, which writes color selector files and then config.xml. The config writer keeps one
 * XmlSerializer and stream in fields, so its calls must run in order: start config, then module
 * start, items, module end, then end config.
 */
package com.baidu.simeji.skins.customskin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.simeji.common.image.ImageProcess;
import com.baidu.simeji.common.util.ColorUtils;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.inputview.InputViewSizeUtil;
import com.baidu.simeji.skins.entry.CustomSkin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

public class CustomSkinBuilder {
    private Bitmap mBackground;
    /**
     * Written as the "parent" attribute of config.xml; build returns null while it is unset.
     */
    private String mParent;
    private int mTextColor;
    /**
     * A null value leaves the preview_key_color item out of config.xml.
     */
    private Integer mPreviewKeyColor;
    /**
     * A null value makes saveDarkTheme use its derived tab color for the gesture trail.
     */
    private Integer mGestureTrailColor;
    /**
     * A null value leaves the last_line_background item out of config.xml.
     */
    private Integer mLastLineBackground;
    private String mPreviewBackground;
    private Bitmap mPreview;
    private String mDividerHorizontal;
    private String mDividerVertical;
    private boolean mEnableCandidateBackground;
    private int mCandidateDividerColor;
    private String mEffect;
    private boolean mKeyPreview;
    private String mCandidateIconColor;
    private String mKeyBackground;
    private String mFunctionKeyBackground;

    public CustomSkinBuilder setPreview(Bitmap preview) {
        mPreview = preview;
        return this;
    }

    public CustomSkinBuilder setBackgroundBitmap(Bitmap bitmap) {
        mBackground = bitmap;
        return this;
    }

    public CustomSkinBuilder setThemeParent(String parent) {
        mParent = parent;
        return this;
    }

    public CustomSkinBuilder setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public CustomSkinBuilder setPreviewKeyColor(Integer previewKeyColor) {
        mPreviewKeyColor = previewKeyColor;
        return this;
    }

    public CustomSkinBuilder setGestureTrailColor(Integer gestureTrailColor) {
        mGestureTrailColor = gestureTrailColor;
        return this;
    }

    public CustomSkinBuilder setLastLineBackground(Integer lastLineBackground) {
        mLastLineBackground = lastLineBackground;
        return this;
    }

    public CustomSkinBuilder setPreviewBackground(String previewBackground) {
        mPreviewBackground = previewBackground;
        return this;
    }

    public CustomSkinBuilder setDividerHorizontal(String dividerHorizontal) {
        mDividerHorizontal = dividerHorizontal;
        return this;
    }

    public CustomSkinBuilder setDividerVertical(String dividerVertical) {
        mDividerVertical = dividerVertical;
        return this;
    }

    public CustomSkinBuilder enableCandidateBackground(boolean enableCandidateBackground) {
        mEnableCandidateBackground = enableCandidateBackground;
        return this;
    }

    public CustomSkinBuilder setCandidateDividerColor(int candidateDividerColor) {
        this.mCandidateDividerColor = candidateDividerColor;
        return this;
    }

    public CustomSkinBuilder setEffect(String effect) {
        mEffect = effect;
        return this;
    }

    public CustomSkinBuilder setKeyPreview(boolean keyPreview) {
        this.mKeyPreview = keyPreview;
        return this;
    }

    public CustomSkinBuilder setCandidateIconColor(String candidateIconColor) {
        mCandidateIconColor = candidateIconColor;
        return this;
    }

    public CustomSkinBuilder setKeyBackground(String keyBackground) {
        mKeyBackground = keyBackground;
        return this;
    }

    public CustomSkinBuilder setFunctionKeyBackground(String functionKeyBackground) {
        mFunctionKeyBackground = functionKeyBackground;
        return this;
    }

    /**
     * Returns null, and writes nothing, when the preview or background is missing or recycled, or
     * the parent is unset. Otherwise all files are written before it returns, and the CustomSkin
     * carries only the UUID that names the folder.
     */
    public CustomSkin build(Context context) {
        if (mPreview == null || mPreview.isRecycled() || mBackground == null
                || mBackground.isRecycled() || mParent == null) {
            return null;
        }

        String randomName = UUID.randomUUID().toString();
        File galleryDir = ExternalStrageUtil.getExternalFilesDir(context, "gallery");
        File exportDir = new File(galleryDir, randomName);
        // The folder must exist before the image and XML files are written into it.
        exportDir.mkdirs();
        // The images are written first. The theme writer then names the "background", "candidate"
        // and "convenient" images by file name in config.xml.
        saveBaseImages(context, exportDir);
        selectSwatchFromBitmap(context, exportDir, mBackground);
        return new CustomSkin(randomName, "", -1, -1, -1);
    }

    private void saveBaseImages(Context context, File dir) {
        ImageUtil.savePhotoToSDCard(mPreview, dir.getAbsolutePath(), "keyboard");

        // The background is cut to the keyboard's aspect ratio. The top candidateCropHeight rows
        // of that cut become the candidate strip and the rest become the key area.
        int candidatesHeight = InputViewSizeUtil.getCandidateHeight(context);
        int fullBgWidth = mBackground.getWidth();
        int fullBgHeight = mBackground.getHeight();

        int keyboardWidth = InputViewSizeUtil.getInputViewWidth(context);
        int keyboardHeight = InputViewSizeUtil.getInputViewHeight(context);
        int cropWidth, cropHeight, candidateCropHeight;
        // Compares aspect ratios to keep the full background width or the full height. Example:
        // keyboard 1080x800 (1.35), background 1000x1000 (1.0), candidate bar 120. The first
        // branch gives cropWidth 1000, cropHeight 800*1000/1080 = 740 and candidateCropHeight
        // 120*1000/1080 = 111, with integer division.
        if (keyboardWidth * 1f / keyboardHeight > fullBgWidth * 1f / fullBgHeight) {
            //Crop top and bottom
            cropWidth = keyboardWidth * fullBgWidth / keyboardWidth;
            // Keyboard height in background pixels, taken at the scale where the keyboard width
            // maps to the full background width.
            cropHeight = keyboardHeight * fullBgWidth / keyboardWidth;
            candidateCropHeight = candidatesHeight * fullBgWidth / keyboardWidth;
        } else {
            //Crop left and right
            cropHeight = keyboardHeight * fullBgHeight / keyboardHeight;
            // Keyboard width in background pixels, taken at the scale where the keyboard height
            // maps to the full background height.
            cropWidth = keyboardWidth * fullBgHeight / keyboardHeight;
            candidateCropHeight = candidatesHeight * fullBgHeight / keyboardHeight;
        }

        // Centers the crop. In the example startX = 0 and startY = (1000 - 740) / 2 = 130.
        int startX = (fullBgWidth - cropWidth) / 2;
        int startY = (fullBgHeight - cropHeight) / 2;

        if (mEnableCandidateBackground) {
            // The candidate strip is the top candidateCropHeight rows of the centered crop.
            Bitmap candidateBgNotScale = ImageUtil.createBitmap(mBackground, startX, startY,
                    cropWidth, candidateCropHeight);
            Bitmap candidateBg = ImageProcess.fastblur(context, candidateBgNotScale, 220);
            // Draws translucent black over the blurred strip to darken it.
            new Canvas(candidateBg).drawColor(Color.parseColor("#41000000"));
            ImageUtil.savePhotoToSDCard(candidateBg, dir.getAbsolutePath(), "candidate");
            candidateBg.recycle();
            candidateBgNotScale.recycle();
        } else {
            Bitmap candidateBgNotScale = ImageUtil
                    .createBitmap(mBackground, startX, startY, cropWidth, candidateCropHeight);
            ImageUtil.savePhotoToSDCard(candidateBgNotScale, dir.getAbsolutePath(), "candidate");
            candidateBgNotScale.recycle();
        }

        // The same key-area region is used twice: once blurred with both overlays for
        // "convenient", and once unchanged for "background".
        Bitmap convenientBgNotScale = ImageUtil.createBitmap(mBackground, startX,
                startY + candidateCropHeight, cropWidth, cropHeight - candidateCropHeight);
        Bitmap convenientBg = ImageProcess.fastblur(context, convenientBgNotScale, 220);
        Canvas canvas = new Canvas(convenientBg);
        // The dark overlay is drawn first and the light overlay on top; the result depends on this
        // order.
        canvas.drawColor(Color.parseColor("#32000000"));//20%
        canvas.drawColor(Color.parseColor("#25ffffff"));//15%
        ImageUtil.savePhotoToSDCard(convenientBg, dir.getAbsolutePath(), "convenient");
        convenientBg.recycle();
        convenientBgNotScale.recycle();

        // Starts just below the candidate strip. In the example it is y = 130 + 111 = 241, with
        // height 740 - 111 = 629.
        Bitmap bgNotScale = ImageUtil.createBitmap(mBackground, startX, startY + candidateCropHeight,
                cropWidth, cropHeight - candidateCropHeight);
        ImageUtil.savePhotoToSDCard(bgNotScale, dir.getAbsolutePath(), "background");
        bgNotScale.recycle();
        // Also saves the whole, uncropped background as "background2".
        ImageUtil.savePhotoToSDCard(mBackground, dir.getAbsolutePath(), "background2");

        int previewImageWidth = mPreview.getWidth();
        int previewImageHeight = mPreview.getHeight();
        Matrix matrix = new Matrix();
        // Scales both axes by 483 / width, so the preview is 483 px wide and keeps its ratio. For
        // example, a 966x800 preview becomes 483x400. The "box" image is its bottom 318 rows,
        // starting at y = 82, so the scaled height must be at least 318 for that crop to fit.
        matrix.postScale(483f * 1f / previewImageWidth, 483f * 1f / previewImageWidth);
        Bitmap scaledPreviewImage = Bitmap.createBitmap(mPreview, 0, 0, previewImageWidth, previewImageHeight, matrix, false);
        Bitmap previewBox = ImageUtil.createBitmap(scaledPreviewImage, 0, scaledPreviewImage.getHeight() - 318, scaledPreviewImage.getWidth(), 318);
        ImageUtil.savePhotoToSDCard(previewBox, dir.getAbsolutePath(), "box");
        previewBox.recycle();
        scaledPreviewImage.recycle();

        matrix = new Matrix();
        // Stretches the preview to 493x367, ignoring its ratio. The icon is a 230x230 square,
        // centered across the width and raised 13 px. That gives x = (493 - 230) / 2 = 131 and y =
        // (367 - 230) / 2 - 13 = 55.
        matrix.postScale(493f / previewImageWidth, 367f / previewImageHeight);
        scaledPreviewImage = Bitmap.createBitmap(mPreview, 0, 0, previewImageWidth, previewImageHeight, matrix, false);
        Bitmap icon = ImageUtil.createBitmap(scaledPreviewImage, (scaledPreviewImage.getWidth() - 230) / 2, (scaledPreviewImage.getHeight() - 230) / 2 - 13, 230, 230);
        ImageUtil.savePhotoToSDCard(icon, dir.getAbsolutePath(), "icon");
        icon.recycle();
        scaledPreviewImage.recycle();
    }

    /**
     * Picks the candidate with the largest population. The first two candidate positions lead to
     * saveLightTheme, the others to saveDarkTheme.
     */
    private void selectSwatchFromBitmap(Context context, File dir, @NonNull Bitmap bitmap) {
        //Find most-common-hit color
        Bitmap scaledBitmap = ImageUtil.scaleImage(bitmap, 50);
        // Palette works on a scaled-down copy, which is recycled once the swatches have been read.
        Palette palette = Palette.from(scaledBitmap).generate();
        scaledBitmap.recycle();
        // The order of this array sets the index test below: positions 0 and 1 are the light
        // swatches.
        Palette.Swatch[] candidates = {palette.getLightVibrantSwatch(), palette.getLightMutedSwatch(), palette.getVibrantSwatch(),
                palette.getDarkVibrantSwatch(), palette.getMutedSwatch(), palette.getDarkMutedSwatch()};
        int index = -1;
        int mostCommonHit = -1;
        // The strict comparison means a tie in population goes to the earlier position. A null
        // swatch is skipped, and because the start value is -1, any non-null swatch beats it.
        for (int i = 0; i < 6; i++) {
            Palette.Swatch swatch = candidates[i];
            if (swatch != null && swatch.getPopulation() > mostCommonHit) {
                mostCommonHit = swatch.getPopulation();
                index = i;
            }
        }
        // The index stays -1 only when all six swatches are null; that case writes the default
        // theme.
        Palette.Swatch swatch = null;
        if (index >= 0) {
            swatch = candidates[index];
        }

        //Check if found good swatch
        if (swatch != null) {
            //The first two candidates get the light theme, the rest the dark theme
            if (index < 2) {
                saveLightTheme(context, dir, swatch);
            } else {
                saveDarkTheme(context, dir, swatch);
            }
        } else {
            //Save default swatch color to file
            saveDefaultTheme(context, dir);
        }
    }

    /**
     * Derives its colors from the swatch's RGB. It writes three selector files and then config.xml
     * with "keyboard", "candidate" and "convenient" modules, adding the optional settings only
     * when they are set.
     */
    private void saveDarkTheme(Context context, File dir, @NonNull Palette.Swatch swatch) {
        int dominatedColor = swatch.getRgb();

        // The three colors come from ColorUtils.getInterceptColor applied to the swatch color and
        // opaque white, with weights 0.2, 0.6 and 0.8.
        int tabColor = ColorUtils.getInterceptColor(dominatedColor, 0xffffffff, 0.2f);
        int separateLineColor = ColorUtils.getInterceptColor(dominatedColor, 0xffffffff, 0.6f);
        int rankColor = ColorUtils.getInterceptColor(dominatedColor, 0xffffffff, 0.8f);

        try {
            // The selector files are written before config.xml, which names them by file name. An
            // IOException here skips the remaining selector files, but config.xml is still
            // written.
            saveColorFile(dir, "skin_custom_keyboard_more_key_background.xml", ColorUtils.toString(dominatedColor), ColorUtils.toString(dominatedColor), "#000000");
            saveColorFile(dir, "skin_custom_convenient_ranking_like_color.xml", "#f0737f", "#f0737f", ColorUtils.toString(rankColor));
            saveColorFile(dir, "skin_custom_candidate_suggestion_text_color.xml", "#feea65", "#feea65", ColorUtils.toString(0xffffffff));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            startConfigFile(dir);
            startModule("keyboard");
            addItemToModule("background", "drawable", "background");
            addItemToModule("key_color", "color", ColorUtils.toString(mTextColor));
            // An explicit gesture trail color takes precedence; otherwise the tab color is used.
            addItemToModule("gesture_trail_color", "color", ColorUtils.toString(mGestureTrailColor == null ? tabColor : mGestureTrailColor));
            addItemToModule("more_key_background", "color", "skin_custom_keyboard_more_key_background.xml");
            if (mPreviewKeyColor != null) {
                addItemToModule("preview_key_color", "color", ColorUtils.toString(mPreviewKeyColor));
            }
            addItemToModule("more_pressed_key_color", "color", ColorUtils.toString(0xffffffff));
            if (!TextUtils.isEmpty(mPreviewBackground)) {
                // The four-argument form also writes no-cache="true" on this item.
                addParentItemToModule("preview_background", "drawable", "true", mPreviewBackground);
            }
            if (!TextUtils.isEmpty(mDividerHorizontal)) {
                // The same drawable is written for both horizontal divider entries.
                addParentItemToModule("divider_horizontal_1", "drawable", mDividerHorizontal);
                addParentItemToModule("divider_horizontal_2", "drawable", mDividerHorizontal);
            }
            if (!TextUtils.isEmpty(mDividerVertical)) {
                addParentItemToModule("divider_vertical", "drawable", mDividerVertical);
            }
            if (!TextUtils.isEmpty(mEffect)) {
                addParentItemToModule("tap_effect", "string", mEffect);
            }
            // Always written, so a false value is also recorded in the config.
            addParentItemToModule("key_preview", "string", String.valueOf(mKeyPreview));
            addParentItemToModule("enable_candidate_background", "string", String.valueOf(mEnableCandidateBackground));
            if (mLastLineBackground != null) {
                addItemToModule("last_line_background", "color", ColorUtils.toString(mLastLineBackground));
            }
            // Checks only for null, so an empty string is still written as the value.
            if (mKeyBackground != null) {
                addParentItemToModule("key_background", "drawable", mKeyBackground);
            }
            if (mFunctionKeyBackground != null) {
                addParentItemToModule("function_key_background", "drawable", mFunctionKeyBackground);
            }
            endModule();
            startModule("candidate");
            addItemToModule("background", "drawable", "candidate");
            addItemToModule("suggestion_text_color", "color", "skin_custom_candidate_suggestion_text_color.xml");
            addItemToModule("search_text_color", "color", "#ffffff");
            addItemToModule("highlight_color", "color", ColorUtils.toString(tabColor));
            addItemToModule("divider_color", "color", ColorUtils.toString(mCandidateDividerColor));
            addItemToModule("more_suggestion_text_color", "color", ColorUtils.toString(separateLineColor));
            if (mCandidateIconColor != null) {
                addParentItemToModule("icon_color", "color", mCandidateIconColor);
            }
            endModule();
            startModule("convenient");
            addItemToModule("background", "drawable", "convenient");
            addItemToModule("delete_color", "color", ColorUtils.toString(0xffffffff));
            addItemToModule("convenient_btn_press_text_color", "color", "#000000");
            // A ref item with no type or value. It points at emoji_ranking_more_color in this same
            // module, which is written a few lines further down.
            addItemToModule("memes_guide_btn_color", "convenient@emoji_ranking_more_color");
            addItemToModule("emoji_tab_back_color", "color", ColorUtils.toString(tabColor));
            addItemToModule("ranking_like_color", "color", "skin_custom_convenient_ranking_like_color.xml");
            addItemToModule("emoji_ranking_more_color", "color", ColorUtils.toString(0xffffffff));
            endModule();
            endConfigFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when no swatch is found, so every color is fixed except the text color. It writes no
     * more_key_background selector file and puts a literal color in that item instead. It also
     * leaves out the divider, gesture trail, key background and candidate color items that
     * saveDarkTheme can write.
     */
    private void saveDefaultTheme(Context context, File dir) {
        try {
            saveColorFile(dir, "skin_custom_candidate_suggestion_text_color.xml", "#feea65", "#feea65", ColorUtils.toString(0xffffffff));
            saveColorFile(dir, "skin_custom_convenient_ranking_like_color.xml", "#f0737f", "#f0737f", "#000000");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            startConfigFile(dir);
            startModule("keyboard");
            addItemToModule("background", "drawable", "background");
            addItemToModule("key_color", "color", ColorUtils.toString(mTextColor));
            addParentItemToModule("enable_candidate_background", "string", String.valueOf(mEnableCandidateBackground));
            addItemToModule("more_key_background", "color", "#f8be20");
            addItemToModule("more_pressed_key_color", "color", ColorUtils.toString(0xffffffff));
            if (!TextUtils.isEmpty(mPreviewBackground)) {
                addParentItemToModule("preview_background", "drawable", "true", mPreviewBackground);
            }
            if (!TextUtils.isEmpty(mEffect)) {
                addParentItemToModule("tap_effect", "string", mEffect);
            }
            endModule();
            startModule("candidate");
            addItemToModule("background", "drawable", "candidate");
            addItemToModule("suggestion_text_color", "color", "skin_custom_candidate_suggestion_text_color.xml");
            addItemToModule("search_text_color", "color", "#ffffff");
            endModule();
            startModule("convenient");
            addItemToModule("background", "drawable", "convenient");
            addItemToModule("delete_color", "color", "#99000000");
            addItemToModule("convenient_btn_press_text_color", "color", "#ffffff");
            addItemToModule("memes_guide_btn_color", "convenient@emoji_ranking_more_color");
            addItemToModule("ranking_like_color", "color", "skin_custom_convenient_ranking_like_color.xml");
            addItemToModule("ranking_text_color", "color", "#99000000");
            endModule();
            endConfigFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to saveDarkTheme, so the light and dark swatch positions produce identical files.
     */
    private void saveLightTheme(Context context, File dir, @NonNull Palette.Swatch swatch) {
        saveDarkTheme(context, dir, swatch);
    }

    /**
     * Writes a color selector with a pressed item, then a selected item, then a stateless item. An
     * Android ColorStateList uses the first item whose states match, so the stateless default must
     * stay last or it would hide the other two.
     */
    private void saveColorFile(File dir, String fileName, String selectedColor, String pressedColor, String normalColor) throws IOException {
        File file = new File(dir, fileName);
        // The file is created through FileUtils before a stream is opened on it.
        FileUtils.ensureFileExist(file.getAbsolutePath());
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        XmlSerializer fileSerializer = Xml.newSerializer();
        fileSerializer.setOutput(fileOutputStream, "UTF-8");
        fileSerializer.startDocument("UTF-8", null);
        fileSerializer.startTag(null, "selector");
        fileSerializer.attribute(null, "xmlns:android", "http://schemas.android.com/apk/res/android");
        fileSerializer.startTag(null, "item");
        fileSerializer.attribute(null, "android:color", pressedColor);
        fileSerializer.attribute(null, "android:state_pressed", "true");
        fileSerializer.endTag(null, "item");
        fileSerializer.startTag(null, "item");
        fileSerializer.attribute(null, "android:color", selectedColor);
        fileSerializer.attribute(null, "android:state_selected", "true");
        fileSerializer.endTag(null, "item");
        fileSerializer.startTag(null, "item");
        fileSerializer.attribute(null, "android:color", normalColor);
        fileSerializer.endTag(null, "item");
        fileSerializer.endTag(null, "selector");
        fileSerializer.endDocument();
        fileSerializer.flush();
        fileOutputStream.close();
    }

    /**
     * Two-state form of the method above: a selected item followed by the stateless default, with
     * no pressed item.
     */
    private void saveColorFile(File dir, String fileName, String selectedColor, String normalColor) throws IOException {
        File file = new File(dir, fileName);
        FileUtils.ensureFileExist(file.getAbsolutePath());
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        XmlSerializer fileSerializer = Xml.newSerializer();
        fileSerializer.setOutput(fileOutputStream, "UTF-8");
        fileSerializer.startDocument("UTF-8", null);
        fileSerializer.startTag(null, "selector");
        fileSerializer.attribute(null, "xmlns:android", "http://schemas.android.com/apk/res/android");
        fileSerializer.startTag(null, "item");
        fileSerializer.attribute(null, "android:color", selectedColor);
        fileSerializer.attribute(null, "android:state_selected", "true");
        fileSerializer.endTag(null, "item");
        fileSerializer.startTag(null, "item");
        fileSerializer.attribute(null, "android:color", normalColor);
        fileSerializer.endTag(null, "item");
        fileSerializer.endTag(null, "selector");
        fileSerializer.endDocument();
        fileSerializer.flush();
        fileOutputStream.close();
    }

    /**
     * Shared by every config-writing method below. While it is null, the module and item methods
     * write nothing.
     */
    private XmlSerializer mSerializer;
    private FileOutputStream mFileOutputStream;

    private void startConfigFile(File dir) throws IOException {
        File file = new File(dir, "config.xml");
        FileUtils.ensureFileExist(file.getAbsolutePath());
        // If an earlier config was never ended, for example because an IOException stopped it, its
        // stream is flushed and closed before config.xml is reopened.
        if (mSerializer != null) {
            mSerializer.flush();
            mFileOutputStream.close();
        }
        mFileOutputStream = new FileOutputStream(file);
        mSerializer = Xml.newSerializer();
        mSerializer.setOutput(mFileOutputStream, "UTF-8");
        // Opens the root configuration element, which stays open until endConfigFile. Every module
        // must be written between the two calls.
        mSerializer.startDocument("UTF-8", null);

        mSerializer.startTag(null, "configuration");
        mSerializer.attribute(null, "parent", mParent);
        mSerializer.attribute(null, "version", "1");
    }

    private void endConfigFile() throws IOException {
        if (mSerializer != null) {
            mSerializer.endTag(null, "configuration");
            mSerializer.endDocument();
            mSerializer.flush();
            mFileOutputStream.close();

            // After this, module and item calls do nothing until startConfigFile runs again.
            mSerializer = null;
        }
    }

    /**
     * Opens a module element; it must be closed with endModule before the next module starts or
     * the config ends.
     */
    private void startModule(String module) throws IOException {
        if (mSerializer != null) {
            mSerializer.startTag(null, "module");
            mSerializer.attribute(null, "type", module);
        }
    }

    private void endModule() throws IOException {
        if (mSerializer != null) {
            mSerializer.endTag(null, "module");
        }
    }

    /**
     * Writes one self-closed item element into the currently open module.
     */
    private void addItemToModule(String name, String type, String value) throws IOException {
        if (mSerializer != null) {
            mSerializer.startTag(null, "item");
            mSerializer.attribute(null, "name", name);
            mSerializer.attribute(null, "type", type);
            mSerializer.attribute(null, "value", value);
            mSerializer.endTag(null, "item");
        }
    }

    /**
     * Item form that carries a "ref" attribute in place of type and value.
     */
    private void addItemToModule(String name, String ref) throws IOException {
        if (mSerializer != null) {
            mSerializer.startTag(null, "item");
            mSerializer.attribute(null, "name", name);
            mSerializer.attribute(null, "ref", ref);
            mSerializer.endTag(null, "item");
        }
    }

    /**
     * Same as the three-attribute item, plus a parent="true" attribute written before the value.
     */
    private void addParentItemToModule(String name, String type, String value) throws IOException {
        if (mSerializer != null) {
            mSerializer.startTag(null, "item");
            mSerializer.attribute(null, "name", name);
            mSerializer.attribute(null, "type", type);
            mSerializer.attribute(null, "parent", "true");
            mSerializer.attribute(null, "value", value);
            mSerializer.endTag(null, "item");
        }
    }

    /**
     * Also writes the given value as a "no-cache" attribute, ahead of parent="true".
     */
    private void addParentItemToModule(String name, String type, String cache, String value) throws IOException {
        if (mSerializer != null) {
            mSerializer.startTag(null, "item");
            mSerializer.attribute(null, "name", name);
            mSerializer.attribute(null, "type", type);
            mSerializer.attribute(null, "no-cache", cache);
            mSerializer.attribute(null, "parent", "true");
            mSerializer.attribute(null, "value", value);
            mSerializer.endTag(null, "item");
        }
    }
}
