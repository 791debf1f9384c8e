package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

public class EmojiSceneFactory {

    public static final String TAG = EmojiSceneFactory.class.getName();

    public static final int DEFAULT_STYLE = 0;
    public static final int SYSTEM_STYLE = 1;
    public static final int TW_STYLE = 2;
    public static final int ONE_STYLE = 3;
    public static final int ANDROID_STYLE = 4;

    public static IEmojiScene createEmojiScene(IEmojiScene scene, Context context, String classType) {
        int emojiStyle;
        if (scene == null || !(scene instanceof NormalShowScene)) {
            emojiStyle = SimejiMultiProcessPreference.getIntPreference(context, "key_setting_emoji_style", SYSTEM_STYLE);
            scene = new NormalShowScene(context);
        } else {
            emojiStyle = SimejiMultiProcessPreference.getIntPreference(context, "key_setting_emoji_style", SYSTEM_STYLE);
        }
        emojiStyle = checkStyleExist(emojiStyle);

        ((NormalShowScene) scene).setStyle(emojiStyle);
        return scene;
    }

    public static IEmojiScene createEmojiSceneByStyle(Context context, int style) {
        NormalShowScene scene = new NormalShowScene(context);
        scene.setStyle(checkStyleExist(style));
        return scene;
    }

    /**
     * Only the three add-on styles are checked; DEFAULT_STYLE, SYSTEM_STYLE and unknown values
     * pass through unchanged. For example, a stored 2 with no matching package in the list becomes
     * 0.
     */
    public static int checkStyleExist(int style) {
        switch (style) {
            case TW_STYLE:
                if (!isEmojiPkgInstalled("com.adamrocker.android.input.simeji.global.emoji.twemoji")) {
                    style = DEFAULT_STYLE;
                }
                break;
            case ONE_STYLE:
                if (!isEmojiPkgInstalled("com.adamrocker.android.input.simeji.global.emoji.emojione")) {
                    style = DEFAULT_STYLE;
                }
                break;
            case ANDROID_STYLE:
                if (!isEmojiPkgInstalled("com.adamrocker.android.input.simeji.global.emoji.android")) {
                    style = DEFAULT_STYLE;
                }
                break;
            default:
                break;
        }

        return style;
    }

    /**
     * A substring test against one stored list string; a missing preference reads as empty and
     * gives false for any non-empty name.
     */
    public static boolean isEmojiPkgInstalled(String pkg) {
        String pkgStr = SimejiMultiProcessPreference.getStringPreference(App.instance, "key_emoji_apk_list", "");
        return pkgStr.contains(pkg);
    }

    /**
     * Package names that are not listed here give DEFAULT_STYLE.
     */
    public static int getStyle(String pkg) {
        switch (pkg) {
            case "com.adamrocker.android.input.simeji.global.emoji.twemoji":
                return TW_STYLE;
            case "com.adamrocker.android.input.simeji.global.emoji.android":
                return ANDROID_STYLE;
            case "com.adamrocker.android.input.simeji.global.emoji.emojione":
                return ONE_STYLE;
            default:
                break;
        }
        return DEFAULT_STYLE;
    }


    public static boolean isSamsungMachine() {
        // An empty or null manufacturer gives false before toLowerCase is reached.
        return TextUtils.isEmpty(Build.MANUFACTURER) ? false : Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

}
