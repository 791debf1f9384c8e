/*
 * Commits emoji and other text to a KeyboardActionListener, records history and statistics, and
 * plays a scale animation on the tapped view. It also encodes a code point as UTF-16 and measures
 * the leading emoji sequence of a string with the same rules EmojiSpanBuilder uses.
 */
package com.baidu.simeji.inputview.convenient.emoji;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.inputview.convenient.kaomoji.KaomojiViewProvider;
import com.baidu.simeji.util.animationinterceptor.EasingFunction;
import com.fly.duemojikeyboard.R;

public class EmojiUtils {
    /**
     * Same as the five-argument form with withRefresh set to true, so the emoji history is always
     * updated.
     */
    public static void commitEmoji(KeyboardActionListener listener, String text, View anchorView, String type) {
        commitEmoji(listener, text, anchorView, type, true);
    }

    public static void commitEmoji(KeyboardActionListener listener, String text, View anchorView, String type, boolean withRefresh) {
        // With a null listener nothing is committed or recorded, but the anchor view still
        // animates.
        if (listener != null) {

            StatisticUtil.onEvent(200013, type);

            // Only texts of at most 2 chars, one BMP char or one surrogate pair, are logged with
            // their text.
            if (text.length() <= 2) {
                StatisticUtil.onEvent(200102, text);
            }
            listener.onTextInput(text);
            // The release step runs right after the text is input and before the history is
            // updated.
            listener.onReleaseKey(-17, false);
            if (withRefresh) {
                EmojiViewProvider.getInstance().addItemToHistory(text);
            }
        }
        if (anchorView != null) {
            AnimationSet animationSet = getAnimationSet(text);
            anchorView.startAnimation(animationSet);
        }
    }

    public static void commitKaomoji(KeyboardActionListener listener, String text, View anchorView) {
        if (listener != null) {
            listener.onTextInput(text);
            listener.onReleaseKey(-17, false);
            // Unlike commitEmoji, kaomoji are always added to their history, with no switch to
            // turn it off.
            KaomojiViewProvider.getInstance().addItemToHistory(text);
        }

        if (anchorView != null) {
            // The animation runs on the inner text view found by id; if the anchor has no such
            // child, nothing animates.
            View textView = anchorView.findViewById(R.id.item_emoji_page_text);
            if (textView != null) {
                AnimationSet animationSet = getAnimationSet(text);
                textView.startAnimation(animationSet);
            }
        }
    }

    public static AnimationSet getAnimationSet(String text) {
        AnimationSet animationSet = new AnimationSet(false);
        float scale = 1.4f;
        // Short texts scale to 1.4 and longer ones to 1.1, so wide strings grow less. Scaling is
        // about the view's center over 300 ms.
        if (text.length() > 2)
            scale = 1.1f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setStartOffset(0);
        scaleAnimation.setInterpolator(EasingFunction.EMOJI_SCALE);
        animationSet.addAnimation(scaleAnimation);
       return animationSet;
    }
    public static String getEmojiCode(int n) {
        String s = "";
        // code points above the BMP are encoded as a surrogate pair
        if (n >= 65536) {
            // For 0x1F600, v = 0xF600, h = 0x3D and l = 0x200, giving the chars 0xD83D and 0xDE00.
            int v = n - 65536;
            int h = v >> 10;
            int l = v & 1023;
            s += (char) (h | 0xd800);
            s += (char) (l | 0xdc00);
        } else {
            s += (char) n;
        }
        return s;
    }

    /**
     * Applies the same rules as EmojiSpanBuilder's private check, but only at index 0. An empty
     * string returns -1.
     */
    public static int isEmojiCharacter(String text) {
        int pos = 0;
        int consume = 1;
        int len = text.length();
        if (pos < len) {
            char c1 = text.charAt(pos);
            if (c1 == (char) 169 || c1 == (char) 174 || (c1 >= (char) 0x2000 && c1 <= (char) 0x32FF)) {
                return consume;
            } else if (c1 >= 0xD83C && c1 <= 0xD83E) {
                if (pos + 1 < len) {
                    char c2 = text.charAt(pos + 1);
                    if (c2 >= 0xDC00 && c2 <= 0xDFFF) {
                        if (pos + 2 < len) {
                            char c3 = text.charAt(pos + 2);
                            if (c3 == '\u200D') {
                                consume = 3;
                            } else if (c3 == 0xD83C && pos + 3 < len) {
                                char c4 = text.charAt(pos + 3);
                                if (c4 >= 0xDDE6 && c4 <= 0xDDFF) {
                                    consume = 4;
                                } else {
                                    consume = 2;
                                }
                            } else {
                                consume = 2;
                            }
                        } else {
                            consume = 2;
                        }
                        return consume;
                    }
                }
            }
        }
        return -1;
    }
}
