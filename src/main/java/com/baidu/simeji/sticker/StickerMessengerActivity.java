/*
 * Hosts the sticker and emoji panel as a standalone screen whose picks are returned to the calling
 * activity instead of being typed. onResume builds a ConvenientLayout from SpoofMessengerProvider
 * and wires it to an in-activity KeyboardActionListener. That listener's key and text callbacks do
 * nothing. Its send callbacks copy the chosen asset or file into a timestamped file under the
 * external "tmp" files dir and pass it to share. share reports success or failure through the
 * IShareCompelete callback and, on success, finishes with RESULT_OK, putting the file path and
 * MIME type in the result extras.
 */
package com.baidu.simeji.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.InputPointers;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.components.BaseActivity;
import com.baidu.simeji.inputview.convenient.ConvenientCategoryAdapter;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.IConvenientViewProvider;
import com.baidu.simeji.inputview.convenient.ScrollControlViewPager;
import com.baidu.simeji.inputview.convenient.spoof.SpoofMessengerProvider;
import com.baidu.simeji.util.IShareCompelete;
import com.fly.duemojikeyboard.R;

import java.io.File;

public class StickerMessengerActivity extends BaseActivity {
    private KeyboardActionListener mKeyboardActionListener = new KeyboardActionListener() {
        @Override
        public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {

        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding) {

        }

        @Override
        public void onCodeInput(int codePoint, int x, int y, boolean isKeyRepeat) {

        }

        @Override
        public void onTextInput(String text) {

        }

        @Override
        public void onStartBatchInput() {

        }

        @Override
        public void onUpdateBatchInput(InputPointers batchPointers) {

        }

        @Override
        public void onEndBatchInput(InputPointers batchPointers) {
        }

        @Override
        public void onCancelBatchInput() {

        }

        @Override
        public void onCancelInput() {

        }

        @Override
        public void onFinishSlidingInput() {

        }

        @Override
        public void onPredictionAa(String first, String second) {

        }

        @Override
        public void pickSuggestionManually(SuggestedWordInfo wordInfo) {

        }

        // hands the file back to the caller as the activity result
        private void share(@NonNull String filePath, @NonNull String extraType, @NonNull IShareCompelete iShareCompelete) {
            // The event is logged on every attempt, whether or not the file exists.
            StatisticUtil.onEvent(100266);
            // A missing file, such as when a copy did not produce it, leads only to onFail; the
            // activity stays open and no result is set.
            if (FileUtils.checkFileExist(filePath)) {
                // onSuccess runs before the result is set and the activity finishes.
                iShareCompelete.onSuccess();
                Intent intent = new Intent();
                intent.putExtra("file", filePath);
                intent.putExtra("type", extraType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                iShareCompelete.onFail();
            }
        }

        private void shareGif(@NonNull Context context, @NonNull String gifPath, @NonNull IShareCompelete iShareCompelete) {
            // Only a path ending in ".gif" is shared in place; any other path is copied to
            // "<millis>.gif" in the external tmp dir, and that copy is shared as image/gif.
            if (gifPath.endsWith(".gif")) {
                share(gifPath, "image/gif", iShareCompelete);
            } else {
                String tmpFilePath = ExternalStrageUtil.getExternalFilesDir(context, "tmp") + File.separator + System.currentTimeMillis() + ".gif";
                FileUtils.copyFile(gifPath, tmpFilePath);
                share(tmpFilePath, "image/gif", iShareCompelete);
            }
        }

        private void shareImage(@NonNull Context context, @NonNull String imagePath, @NonNull IShareCompelete iShareCompelete) {
            // ".png" maps to image/png and ".jpg" to image/jpeg; anything else, such as ".jpeg" or
            // ".webp", is copied under a ".png" name and shared as image/png.
            if (imagePath.endsWith(".png")) {
                share(imagePath, "image/png", iShareCompelete);
            } else if (imagePath.endsWith(".jpg")) {
                share(imagePath, "image/jpeg", iShareCompelete);
            } else {
                String tmpFilePath = ExternalStrageUtil.getExternalFilesDir(context, "tmp") + File.separator + System.currentTimeMillis() + ".png";
                FileUtils.copyFile(imagePath, tmpFilePath);
                share(tmpFilePath, "image/png", iShareCompelete);
            }
        }

        @Override
        public void sendGif(String path, String link, String imageType, IShareCompelete iShareCompelete) {
            if (path.startsWith("asset:///")) {
                String tmpFilePath = ExternalStrageUtil.getExternalFilesDir(App.instance, "tmp") + File.separator + System.currentTimeMillis()
                        + path.substring(path.lastIndexOf(File.separator, path.length()));
                FileUtils.copyAssetFileToDataDir(App.instance, path.substring("asset:///".length(), path.length()), tmpFilePath);
                path = tmpFilePath;
            }
            shareGif(App.instance, path, iShareCompelete);
        }

        @Override
        public void sendImage(String imagePath, IShareCompelete iShareCompelete) {
            // The path is parsed as a Uri and its string form is used as a file path, so an
            // existing plain path is shared by its absolute form.
            File file = new File(String.valueOf(Uri.parse(imagePath)));
            if (imagePath.startsWith("asset:///")) {
                String tmpFilePath = ExternalStrageUtil.getExternalFilesDir(App.instance, "tmp") + File.separator + System.currentTimeMillis()
                        + imagePath.substring(imagePath.lastIndexOf(File.separator, imagePath.length()));
                FileUtils.copyAssetFileToDataDir(App.instance, imagePath.substring("asset:///".length(), imagePath.length()), tmpFilePath);
                shareImage(App.instance, tmpFilePath, iShareCompelete);
            } else if (file.exists()) {
                shareImage(App.instance, file.getAbsolutePath(), iShareCompelete);
            } else {
                // When the path is neither an asset nor an existing file, it goes on unchanged,
                // and the existence check in share decides whether onSuccess or onFail runs.
                shareImage(App.instance, imagePath, iShareCompelete);
            }
        }

        @Override
        public void sendImageFromApk(Context context, String asset, boolean useType, IShareCompelete iShareCompelete) {
            // Expects the asset name to contain a separator: the substring from the last one, e.g.
            // "/sticker3_send.png" from "stk/sticker3_send.png", is appended after the timestamp.
            String tmpFilePath = ExternalStrageUtil.getExternalFilesDir(App.instance, "tmp") + File.separator + System.currentTimeMillis() +
                    asset.substring(asset.lastIndexOf(File.separator, asset.length()));
            // Copies from the given context's assets, which for ApkStickerPage belong to the
            // sticker package, not this app.
            FileUtils.copyAssetFileToDataDir(context, asset, tmpFilePath);
            shareImage(App.instance, tmpFilePath, iShareCompelete);
        }

        @Override
        public void sendGifFromApk(Context context, String asset, boolean useType, IShareCompelete iShareCompelete) {
            String tmpFilePath = ExternalStrageUtil.getExternalFilesDir(App.instance, "tmp") + File.separator + System.currentTimeMillis() +
                    asset.substring(asset.lastIndexOf(File.separator, asset.length()));
            // Makes the same copy as sendImageFromApk but shares it through shareGif, so an asset
            // name not ending in ".gif", such as "_send.mp4", is copied once more to a ".gif"
            // path.
            FileUtils.copyAssetFileToDataDir(context, asset, tmpFilePath);
            shareGif(App.instance, tmpFilePath, iShareCompelete);
        }

        @Override
        public void moveSelectionToLeft(int step) {

        }

        @Override
        public void moveSelectionToRight(int step) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sticker_messenger);
        // Restyles the shared action bar for this screen with a back icon, no icon background, and
        // fixed background and text colors.
        getActionbarManager().setIcon(getResources().getDrawable(R.drawable.actionbar_back_messenger));
        getActionbarManager().setIconBackground(0);
        getActionbarManager().setBackgroundColor(0xFF0084FF);
        getActionbarManager().setTextColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The provider is notified and reset before a new panel is built, and the container is
        // then emptied, so each resume shows exactly one fresh panel.
        SpoofMessengerProvider.getInstance().notifyChanged();
        SpoofMessengerProvider.reset();

        ViewGroup keyboardViewContainer = findViewById(R.id.keyboard_view_container);
        ConvenientLayout symbolView = getConvenientView(SpoofMessengerProvider.getInstance());
        SpoofMessengerProvider.getInstance().setConvenientView(symbolView);
        keyboardViewContainer.removeAllViews();
        keyboardViewContainer.addView(symbolView, new ViewGroup.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT));
    }

    private ConvenientLayout getConvenientView(IConvenientViewProvider iConvenientViewProvider) {
        // Inflated with no parent; onResume adds it to the container at match-parent size.
        ConvenientLayout convenientLayout = (ConvenientLayout) View.inflate(this, R.layout.layout_symbol_view_messenger, null);
        // Theme changes are switched off and fixed light colors are set, so the panel keeps the
        // colors chosen here.
        convenientLayout.enableThemeChanged = false;
        convenientLayout.mStickerAddEvent = 100267;
        ConvenientCategoryAdapter adapter = convenientLayout.getConvenientCategoryAdapter();
        adapter.mBackgroundColor = 0xFFF5F5F5;
        adapter.mTabBackgroundColor = 0xFFFFFFFF;
        adapter.mDividerBackgroundColor = 0xffeeeeee;
        // The same listener is given to the layout and to the provider's pager adapter, so pages
        // built by that adapter receive the send methods defined above.
        convenientLayout.setKeyboardActionListener(this.mKeyboardActionListener);
        convenientLayout.setCategoryClickListener(iConvenientViewProvider.getCategoryClickListener());
        ((ScrollControlViewPager) convenientLayout.findViewById(R.id.symbol_view_pager)).enableScroll(true);
        ConvenientPagerAdapter convenientPagerAdapter = iConvenientViewProvider.getPagerAdapter(this, this.mKeyboardActionListener);
        int defaultPosition = iConvenientViewProvider.getInitialPosition();
        convenientLayout.setData(convenientPagerAdapter, iConvenientViewProvider.getCategories(this), defaultPosition, 16);
        return convenientLayout;
    }

}
