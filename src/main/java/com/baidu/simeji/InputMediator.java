/*
 * Routes keyboard and strip events. Each key press gets sound and haptic feedback. The project's
 * negative codes switch panels or hide the keyboard, and the keyboard-switching keys go to the IME
 * service. Everything else, along with text and picked suggestions, goes to InputLogic. Images and
 * GIFs are shared with the current editor's app; app assets are first copied to the tmp files.
 * Cursor moves commit the composing word and then set a collapsed cursor through InputLogic's
 * connection. The batch and cancel callbacks do nothing.
 */
package com.baidu.simeji;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.android.inputmethod.latin.InputPointers;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.latin.inputlogic.InputLogic;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.ShareUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.util.IShareCompelete;

import java.io.File;

/**
 * The IME's keyboard action listener. Typing goes to InputLogic; the project's own codes open and
 * close panels or hide the keyboard; pictures are shared with the editor's app.
 */
public class InputMediator implements KeyboardActionListener {
    private static final String ASSET_URI_PREFIX = "asset:///";

    /**
     * Public so the IME service can reach InputLogic through the mediator.
     */
    public final InputLogic mInputLogic;
    /**
     * Used for hiding, keyboard switching and editor info, and as the context for the tmp files
     * directory.
     */
    private final SimejiIME mSimejiIME;

    public InputMediator(SimejiIME simejiIME, InputLogic inputLogic) {
        mSimejiIME = simejiIME;
        mInputLogic = inputLogic;
    }

    @Override
    public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        // With no keyboard region, the press gets no feedback.
        View keyboardRegion = InputViewSwitcher.getInstance().getKeyboardRegin();
        if (keyboardRegion != null) {
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(primaryCode, keyboardRegion);
        }
    }

    @Override
    public void onReleaseKey(int primaryCode, boolean withSliding) {
    }

    /**
     * -16 shows the keyboard again, -20, -27 and -28 open the mushroom menu, skins and stickers,
     * -22 hides the keyboard, -29 leaves a GIF category, the keys -23, -24 and -25 open the emoji,
     * kaomoji and AA panels; the keys that turn to the symbols and their pages go to the IME.
     */
    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        InputViewSwitcher switcher = InputViewSwitcher.getInstance();
        switch (primaryCode) {
            case -16:
                switcher.switchToView(InputViewSwitcher.VIEW_TYPE_KEYBOARD);
                break;
            case -20:
                switcher.switchToView(5);
                break;
            case -22:
                mSimejiIME.requestHideSelf(0);
                break;
            case -27:
                switcher.switchToView(10);
                break;
            case -28:
                switcher.switchToView(11);
                break;
            case -29:
                switcher.performSearchGif("");
                break;
            case -23:
                switcher.switchToView(InputViewSwitcher.VIEW_TYPE_EMOJI);
                break;
            case -24:
                switcher.switchToView(InputViewSwitcher.VIEW_TYPE_KAOMOJI);
                break;
            case -25:
                switcher.switchToView(InputViewSwitcher.VIEW_TYPE_AA);
                break;
            default:
                // The IME service gets the first chance. ?123/ABC, and shift on a symbols page,
                // change the keyboard and stop here. Shift on the letters returns false and
                // reaches InputLogic, which toggles the capital for the next letter.
                if (!mSimejiIME.switchKeyboard(primaryCode)) {
                    mInputLogic.onCodeInput(primaryCode, x, y);
                }
                break;
        }
    }

    @Override
    public void onTextInput(String text) {
        mInputLogic.onTextInput(text);
    }

    // There is no gesture typing, so no batch input arrives.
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
        mInputLogic.onPickSuggestionManually(wordInfo);
    }

    /**
     * path is a file or an "asset:///" uri of this app.
     */
    @Override
    public void sendGif(String path, String link, String imageType, IShareCompelete iShareCompelete) {
        sendImage(path, iShareCompelete);
    }

    @Override
    public void sendImage(String imagePath, IShareCompelete iShareCompelete) {
        if (imagePath.startsWith(ASSET_URI_PREFIX)) {
            imagePath = copyAsset(mSimejiIME, imagePath.substring(ASSET_URI_PREFIX.length()));
        }
        share(imagePath, iShareCompelete);
    }

    @Override
    public void sendImageFromApk(Context context, String asset, boolean useType, IShareCompelete iShareCompelete) {
        // The asset is read through the given context, while the copy goes to this IME's tmp
        // files; useType is not read here or in sendGifFromApk.
        share(copyAsset(context, asset), iShareCompelete);
    }

    @Override
    public void sendGifFromApk(Context context, String asset, boolean useType, IShareCompelete iShareCompelete) {
        share(copyAsset(context, asset), iShareCompelete);
    }

    /**
     * The copy of an asset of context in the "tmp" files, or null when it cannot be copied.
     */
    private String copyAsset(Context context, String asset) {
        // Only the asset's file name is kept, under the tmp directory given for this IME.
        String path = ExternalStrageUtil.getExternalFilesDir(mSimejiIME, "tmp") + File.separator + new File(asset).getName();
        // Null when the copy fails; share() turns that into onFail.
        return FileUtils.copyAssetFileToDataDir(context, asset, path) ? path : null;
    }

    private void share(String path, IShareCompelete iShareCompelete) {
        // A path that could not be produced ends here with the callback's onFail, and nothing is
        // shared.
        if (path == null) {
            iShareCompelete.onFail();
            return;
        }
        EditorInfo editorInfo = mSimejiIME.getCurrentInputEditorInfo();
        // The editor's package is the target app; with no editor info, null is passed on to
        // ShareUtils.
        ShareUtils.shareImage(mSimejiIME, editorInfo != null ? editorInfo.packageName : null, path, null, true,
                iShareCompelete);
    }

    @Override
    public void moveSelectionToLeft(int step) {
        moveSelection(-step);
    }

    @Override
    public void moveSelectionToRight(int step) {
        moveSelection(step);
    }

    /**
     * Moves the cursor by offset characters within the editor's text, collapsing a selection.
     */
    private void moveSelection(int offset) {
        // Committing first leaves the composer with no word when the cursor leaves it.
        mInputLogic.finishComposing();
        RichInputConnection connection = mInputLogic.getConnection();
        // A null result, or one with no text, leaves the cursor where it is.
        ExtractedText text = connection.getExtractedText(new ExtractedTextRequest(), 0);
        if (text == null || text.text == null) {
            return;
        }
        // Left moves from the selection's start and right from its end, so a selection collapses
        // toward the side it moves.
        int from = offset < 0 ? text.selectionStart : text.selectionEnd;
        // ExtractedText offsets are relative to startOffset, and the target is clamped to the
        // extracted text. Example: startOffset 100, length 5, selection 2..4. Left 1 gives 101;
        // right 3 gives 4+3=7, clamped to 5, so 105.
        int position = text.startOffset + Math.max(0, Math.min(text.text.length(), from + offset));
        connection.setSelection(position, position);
    }
}
