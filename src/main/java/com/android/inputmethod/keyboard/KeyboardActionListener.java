/*
 * Callback contract between the keyboard views and the input logic, covering key presses and
 * releases, typed codes and text, batch input carried in InputPointers, suggestion picks, image
 * and GIF sending, and selection moves.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;

import com.android.inputmethod.latin.InputPointers;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.baidu.simeji.util.IShareCompelete;

/**
 * Receives what the keyboard, the candidate bar and the panels produce. A key sends onPressKey,
 * then onCodeInput, then onReleaseKey.
 */
public interface KeyboardActionListener {
    /**
     * MainKeyboardView calls this with repeatCount 0 and isSinglePointer true when a finger lands
     * on a key or slides onto one.
     */
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    /**
     * MainKeyboardView passes withSliding true when the finger slid off onto another key or a gap,
     * and false when it was lifted or the touch was cancelled.
     */
    void onReleaseKey(int primaryCode, boolean withSliding);

    /**
     * From MainKeyboardView, x and y are in keyboard coordinates with padding removed, and
     * isKeyRepeat is false.
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onTextInput(String text);

    void onStartBatchInput();

    void onUpdateBatchInput(InputPointers batchPointers);

    void onEndBatchInput(InputPointers batchPointers);

    void onCancelBatchInput();

    void onCancelInput();

    void onFinishSlidingInput();

    void onPredictionAa(String first, String second);

    void pickSuggestionManually(SuggestedWordInfo wordInfo);

    void sendGif(String path, String link, String imageType, IShareCompelete iShareCompelete);

    void sendImage(String imagePath, IShareCompelete iShareCompelete);

    void sendImageFromApk(Context context, String asset, boolean useType, IShareCompelete iShareCompelete);

    void sendGifFromApk(Context context, String asset, boolean useType, IShareCompelete iShareCompelete);

    void moveSelectionToLeft(int step);

    void moveSelectionToRight(int step);
}
