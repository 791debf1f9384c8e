/*
 * Shows a one-time help tip at most once for the emoji area and once for the font area, using a
 * single shared instance obtained through getInstance. Each path checks an in-memory flag first,
 * then a boolean preference, and only builds a CandidateFaqTipsView, tagged with its question
 * type, when both say the tip has not been shown. The clearPreference methods write true to those
 * preferences, so later preference reads report the tip as shown. The emoji path also skips two
 * specific editor scenes and inserts the tip with a fade layout animation.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.baidu.simeji.App;
import com.baidu.simeji.inputview.convenient.emoji.EmojiViewProvider;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.fly.duemojikeyboard.R;

public class FaqTipsManager {
    public static final int EMOJI_QUESTION = 1;
    public static final int FONT_QUESTION = 4;

    /**
     * Set to true once the emoji tip is attached to a container, or loaded as true from the
     * preference; while false, each emoji lookup reads the preference again.
     */
    private boolean hasShowEmoji;
    private CandidateFaqTipsView mEmojiChild, mFontChild;
    private boolean hasShowFont;

    FaqTipsManager() {
    }

    public boolean isHasShowEmoji() {
        return hasShowEmoji;
    }

    public boolean isHasShowFont() {
        return hasShowFont;
    }

    /**
     * Builds an anonymous subclass whose getItem returns the given type, so callers receive
     * EMOJI_QUESTION (1) or FONT_QUESTION (4) from the view itself.
     */
    private CandidateFaqTipsView createView(Context context, final int type) {
        return new CandidateFaqTipsView(context) {
            @Override
            public int getItem() {
                return type;
            }
        };
    }

    public void getEmojiFaqViewWithAnimation(Context context, LinearLayout emojiContainer) {
        if (!isHasShowEmoji()) {
            mEmojiChild = getEmojiFaqView(context);
            if (mEmojiChild != null) {
                if (emojiContainer != null) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
                    LayoutAnimationController layoutAnim = new LayoutAnimationController(animation);
                    mEmojiChild.setLayoutAnimation(layoutAnim);
                    // The flag is set only when a container exists; with a null container the view
                    // is built but not shown, the flag stays false, and a later call tries again.
                    hasShowEmoji = true;
                    // Index 0 puts the tip above any children the container already has.
                    emojiContainer.addView(mEmojiChild, 0);
                }
            }
        }
    }

    private CandidateFaqTipsView getEmojiFaqView(Context context) {
        if (!hasShowEmoji) {
            // In these two scenes no emoji tip is built, and the flag is left unchanged, so the
            // check runs again on the next call.
            if (isSystemScene(context) || isWhatsAppScene()) {
                return null;
            }
            hasShowEmoji = SimejiMainProcesspreference.getBooleanPreference(context, "key_keyboard_emoji_faq_tips", false);
            if (!hasShowEmoji) {
                return createView(context, EMOJI_QUESTION);
            }
        }
        return null;
    }

    public void removeEmojiFaqView(LinearLayout view) {
        if (view != null && mEmojiChild != null) {
            view.removeView(mEmojiChild);
        }
    }

    /**
     * Removes every child of the given layout; mFontChild only serves as proof that a font tip was
     * built at some point.
     */
    public void removeFontFaqView(LinearLayout view) {
        if (view != null && mFontChild != null) {
            view.removeAllViews();
        }
    }

    CandidateFaqTipsView getFontFaqView(Context context) {
        //只能显示一次
        if (!hasShowFont) {
            hasShowFont = SimejiMainProcesspreference.getBooleanPreference(context, "key_keyboard_font_faq_tips", false);
            if (!hasShowFont) {
                mFontChild = createView(context, FONT_QUESTION);
                // Unlike the emoji path, the flag is set as soon as the view is built, so any
                // later call in the same process returns null even if this view was never
                // attached.
                hasShowFont = true;
                return mFontChild;
            }
        }
        return null;
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    static class FaqTipsManagerHolder {
        static FaqTipsManager sInstance = new FaqTipsManager();

        private FaqTipsManagerHolder() {
        }
    }

    public static FaqTipsManager getInstance() {
        return FaqTipsManagerHolder.sInstance;
    }

    private boolean isSystemScene(Context context) {
        IEmojiScene scene = EmojiViewProvider.getInstance().getThemeSence();
        // Matches when the current emoji scene reports style 1; a null scene never matches.
        return scene != null && scene.getStyle() == 1;
    }

    private boolean isWhatsAppScene() {
        String packageName = EmojiViewProvider.getInstance().getInputEditorPkgName();
        // The emptiness check covers a null or empty package name before the exact string
        // comparison.
        return !TextUtils.isEmpty(packageName) && packageName.equals("com.whatsapp");
    }

    /**
     * Only the stored preference changes; hasShowEmoji keeps its current value, so a running
     * instance whose flag is still false picks up the change on its next preference read.
     */
    public void clearPreferenceEmoji() {
        SimejiMainProcesspreference.saveBooleanPreference(App.instance, "key_keyboard_emoji_faq_tips", true);
    }

    public void clearPreferenceFont() {
        SimejiMainProcesspreference.saveBooleanPreference(App.instance, "key_keyboard_font_faq_tips", true);
    }
}
