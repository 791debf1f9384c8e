/*
 * Process-wide singleton that gives a key-press vibration through the given view and then plays a
 * click sound chosen by key code.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.keyboard.Keyboard;

/**
 * Key click sound and vibration. The sound plays only when the ringer is in normal mode.
 */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public void performHapticAndAudioFeedback(int code, View viewToPerformHapticFeedbackOn) {
        // Haptic feedback is sent even in silent or vibrate mode, because only the sound depends
        // on the ringer mode.
        viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        AudioManager audioManager = (AudioManager) viewToPerformHapticFeedbackOn.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate ringer modes skip the sound.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        int sound;
        // Delete, enter ('\n', 10) and space (32) get their own platform sounds. Every other code,
        // including shift, plays the standard click.
        switch (code) {
            case Keyboard.CODE_DELETE:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case Keyboard.CODE_ENTER:
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case Keyboard.CODE_SPACE:
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        audioManager.playSoundEffect(sound);
    }
}
