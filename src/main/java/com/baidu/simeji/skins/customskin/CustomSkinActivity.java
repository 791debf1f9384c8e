/*
 * Opens the picture picker at once. The chosen picture goes through a crop whose output becomes
 * mBackground and the preview's background, and the activity closes if no picture comes back. The
 * tab buttons swap fragments into the container, while updateButtonStyle, updateEffect and
 * updateFont each push one choice into both the CustomSkinBuilder and the PreviewKeyboardManager,
 * so the saved skin matches the preview. The action-bar menu is also routed to onClick and saves:
 * the builder gets the preview bitmap and the background, builds, and the result is applied before
 * the screen closes.
 */
package com.baidu.simeji.skins.customskin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.common.util.IntentUtils;
import com.baidu.simeji.components.BaseActivity;
import com.baidu.simeji.inputview.InputViewSizeUtil;
import com.baidu.simeji.skins.entry.CustomSkin;
import com.baidu.simeji.skins.preview.PreviewKeyboardManager;
import com.baidu.simeji.theme.DefaultTheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

/**
 * Makes a skin from a picture: the user picks and crops a picture, chooses the keys, the tap
 * effect and the font colour on the preview keyboard, and saves. The skin is written into a
 * gallery folder (CustomSkinBuilder) and applied.
 */
public class CustomSkinActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CHOSE = 1;
    private static final int REQUEST_CROP = 2;

    int mShapePosition = 0;
    int mStylePosition = -1;
    boolean mChanged;
    /**
     * mEffect and mFont are read by PreviewTheme each time the preview asks for the tap effect or
     * key colour, so a change shows on the next redraw.
     */
    int mEffect = 0;
    /**
     * Starts as the font picker's first colour, and onCreate gives the builder the same value, so
     * preview and saved skin agree even if the font tab is never opened.
     */
    int mFont = CustomSkinFontFragment.COLORS[0];

    private final PreviewKeyboardManager mPreviewManager = new PreviewKeyboardManager();
    private final CustomSkinBuilder mBuilder = new CustomSkinBuilder();
    private View mPreview;
    private Bitmap mBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin);
        setTitle(R.string.custom_skin_title);
        getActionbarManager().setMenuItem(getString(R.string.custom_skin_save));
        getActionbarManager().setMenuClickListener(this);
        mPreview = mPreviewManager.getPreview(this, 0, 0);
        ((ViewGroup) findViewById(R.id.custom_skin_preview)).addView(mPreview);
        findViewById(R.id.custom_skin_tab_button).setOnClickListener(this);
        findViewById(R.id.custom_skin_tab_effect).setOnClickListener(this);
        findViewById(R.id.custom_skin_tab_font).setOnClickListener(this);
        mBuilder.setTextColor(mFont);
        showFragment(new CustomSkinButtonFragment());
        // The picker opens right away; its result drives onActivityResult.
        IntentUtils.chosePicture(this, null, REQUEST_CHOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOSE && resultCode == RESULT_OK && data != null) {
            // The picture is cropped to the shape of the input view (candidate bar and keyboard).
            String outPath = ExternalStrageUtil.getExternalFilesDir(this, "tmp") + "/" + System.currentTimeMillis() + ".png";
            // The output file is named by the current time in milliseconds, so each crop writes a
            // new file in the app's tmp folder.
            IntentUtils.cropPicture(this, null, REQUEST_CROP, data, outPath, InputViewSizeUtil.getInputViewWidth(this),
                    InputViewSizeUtil.getInputViewHeight(this), InputViewSizeUtil.getInputViewWidth(this), false);
            // Returns here, so the background is left untouched until the crop result arrives.
            return;
        }
        // Any other outcome, such as a cancelled pick or crop, falls through to the null check
        // below.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            mBackground = ImageUtil.loadBitmapFromFile(data.getStringExtra("outpath"), -1, -1);
        }
        // A crop that loads no bitmap, or a cancel before any picture exists, closes the screen;
        // otherwise the preview is given the current picture again.
        if (mBackground == null) {
            finish();
            return;
        }
        mPreview.setBackgroundDrawable(new BitmapDrawable(getResources(), mBackground));
    }

    @Override
    public void onClick(View v) {
        // Only the three tab ids are matched; anything else, including the menu item that shares
        // this listener, saves.
        switch (v.getId()) {
            case R.id.custom_skin_tab_button:
                showFragment(new CustomSkinButtonFragment());
                break;
            case R.id.custom_skin_tab_effect:
                showFragment(new CustomSkinEffectFragment());
                break;
            case R.id.custom_skin_tab_font:
                showFragment(new CustomSkinFontFragment());
                break;
            default:
                save();
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops the previous tab's fragment, and each tap passes a new one, so a tab is
        // built fresh every time it is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.custom_skin_container, fragment).commit();
    }

    /**
     * The name sets the parent theme of both the saved skin and the preview; the preview gets a
     * new PreviewTheme on each call.
     */
    void updateButtonStyle(String name) {
        mBuilder.setThemeParent(name);
        mPreviewManager.setTheme(new PreviewTheme(name));
    }

    void updateEffect(int effect) {
        mEffect = effect;
        // effect indexes EFFECT_RAW_STRING, so it must lie inside that array's range.
        mBuilder.setEffect(CustomSkinEffectFragment.EFFECT_RAW_STRING[effect]);
        mPreviewManager.setTapEffect(CustomSkinEffectFragment.EFFECT_RAW_STRING[effect]);
    }

    void updateFont(int color) {
        mBuilder.setTextColor(color);
        // The preview does not take the colour from here: PreviewTheme reads the mFont field, and
        // this line only asks the preview to redraw.
        mPreviewManager.notifyThemeChanged();
    }

    private void save() {
        // Saving with no picture reopens the picker instead of building.
        if (mBackground == null) {
            IntentUtils.chosePicture(this, null, REQUEST_CHOSE);
            return;
        }
        // If build returns null, nothing is applied and RESULT_OK is not set, but the screen still
        // closes.
        CustomSkin skin = mBuilder.setPreview(mPreviewManager.getPreviewBitmap()).setBackgroundBitmap(mBackground).build(this);
        if (skin != null) {
            skin.apply(this);
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The preview set its theme as the current one: the applied skin's theme comes back.
        ThemeManager.getInstance().reloadTheme(this);
        super.onDestroy();
    }

    /**
     * The preview's theme: the keys of the chosen parent over the picture (the preview's
     * background), labels in the chosen font colour, the chosen tap effect.
     */
    private class PreviewTheme extends DefaultTheme {
        PreviewTheme(String parent) {
            super(parent);
        }

        @Override
        public Drawable getModelDrawable(String module, String name) {
            // The theme's own background becomes a transparent colour, so the picture set on
            // mPreview shows through behind the keys.
            return "background".equals(name) ? new ColorDrawable(0) : super.getModelDrawable(module, name);
        }

        @Override
        public int getModelColor(String module, String name) {
            // The key colour and tap effect come from the activity's fields on every call; every
            // other value falls back to the parent theme.
            return "keyboard".equals(module) && "key_color".equals(name) ? mFont : super.getModelColor(module, name);
        }

        @Override
        public String getModelString(String module, String name) {
            return "keyboard".equals(module) && "tap_effect".equals(name)
                    ? CustomSkinEffectFragment.EFFECT_RAW_STRING[mEffect] : super.getModelString(module, name);
        }
    }
}
