/*
 * Builds one preview keyboard view on first request and hands back that same view on later
 * requests, applies a theme through the shared ThemeManager, and can turn the view into a bitmap.
 * The first getPreview inflates the layout and attaches an en_US keyboard sized by
 * InputViewSizeUtil. Later calls detach the existing view from its old parent so the caller can
 * attach it again. A theme given before the views exist is kept in mTheme and applied on the next
 * getPreview. Theme refresh requests go through a handler message, and the handler drops any
 * queued duplicates before notifying ThemeManager.
 */
package com.baidu.simeji.skins.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.baidu.simeji.common.util.ImageUtil;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.inputview.InputViewSizeUtil;
import com.baidu.simeji.inputview.candidate.CandidateMenuView;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.fly.duemojikeyboard.R;

public class PreviewKeyboardManager {

    private RelativeLayout mPreviewLayout;
    private MainKeyboardView mKeyboardView;
    private CandidateMenuView mCandidateMenuView;
    private PreviewHandler mHandler = new PreviewHandler(this);
    private ITheme mTheme;

    public View getPreview(Context context, int width, int height) {
        if (mPreviewLayout == null) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                    context, R.style.KeyboardTheme_Simeji);

            mPreviewLayout = (RelativeLayout) View
                    .inflate(contextThemeWrapper, R.layout.layout_preview_keyboard, null);

            mKeyboardView = mPreviewLayout.findViewById(R.id.preview_keyboard);

            mCandidateMenuView = mPreviewLayout.findViewById(R.id.candidate_menu_view);
            mCandidateMenuView.setNoRedPoint(true);

            Keyboard keyboard = createKeyboard(contextThemeWrapper);
            mKeyboardView.setKeyboard(keyboard);
        } else {
            // A view can have only one parent, and adding it to a new one while still attached
            // throws IllegalStateException, so it is removed from the old parent first.
            if (mPreviewLayout.getParent() != null) {
                ((ViewGroup) mPreviewLayout.getParent()).removeView(mPreviewLayout);
            }
        }

        if (mTheme != null) {
            setTheme(mTheme);
        }

        return mPreviewLayout;
    }

    public void setTheme(ITheme theme) {
        if (theme != null) {
            mTheme = theme;
            // Before getPreview has built the views, the theme is only remembered here; the
            // getPreview call that builds them passes it to ThemeManager.
            if (mKeyboardView != null && mCandidateMenuView != null) {
                ThemeManager.getInstance().setTheme(theme);
            }
        }
    }

    public void setTapEffect(String tapEffect) {
        if (mKeyboardView != null) {
            mKeyboardView.setTapEffect(tapEffect, true);
        }
    }

    public void setKeyPreview(boolean enable) {
        if (mKeyboardView != null) {
            mKeyboardView.setKeyPreview(enable);
        }
    }

    public void notifyThemeChanged() {
        if (mKeyboardView != null && mCandidateMenuView != null) {
            // Each call only queues a message; the first one handled removes the rest, so a burst
            // of calls before the handler runs ends in a single ThemeManager notification.
            mHandler.sendEmptyMessage(PreviewHandler.MSG_UPDATE_THEME);
        }
    }

    private Keyboard createKeyboard(Context context) {
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context,
                new EditorInfo());
        InputViewSizeUtil.init();
        final int keyboardWidth = InputViewSizeUtil.getInputViewWidth(context);
        final int keyboardHeight = InputViewSizeUtil.getKeyboardHeight(context);
        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight);
        // The preview always uses the en_US subtype, and the language switch key appears only when
        // SubtypeUtils.hasMultiSubtype returns true.
        builder.setSubtype(SubtypeUtils.getSubtypeOfLocale(context, "en_US"));
        builder.setVoiceInputKeyEnabled(false);
        builder.setLanguageSwitchKeyEnabled(SubtypeUtils.hasMultiSubtype(context));

        KeyboardLayoutSet keyboardLayoutSet = builder.build();
        return keyboardLayoutSet.getKeyboard(0);
    }

    static class PreviewHandler extends LeakGuardHandlerWrapper<PreviewKeyboardManager> {
        public final static int MSG_UPDATE_THEME = 1;

        public PreviewHandler(PreviewKeyboardManager ownerInstance) {
            super(ownerInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If getOwnerInstance returns null the message is ignored and nothing is notified.
            PreviewKeyboardManager ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_THEME:
                    removeMessages(MSG_UPDATE_THEME);
                    ThemeManager.getInstance().notifyThemeChanged();
                    break;
                default:
                    break;
            }
        }
    }

    public Bitmap getPreviewBitmap() {
        if (mPreviewLayout != null) {
            // Returns null when getPreview has never run or no drawing cache could be built;
            // otherwise the cache is destroyed only after ImageUtil.createBitmap has built the
            // result from it.
            mPreviewLayout.setDrawingCacheEnabled(true);
            mPreviewLayout.buildDrawingCache();
            Bitmap cacheBmp = mPreviewLayout.getDrawingCache();
            if (cacheBmp != null) {
                Bitmap bmp = ImageUtil.createBitmap(cacheBmp, 0, 0, cacheBmp.getWidth(),
                        cacheBmp.getHeight(), ImageUtil.DEFAULT_BITMAP_CONFIG);
                mPreviewLayout.destroyDrawingCache();
                return bmp;
            }
        }

        return null;
    }
}
