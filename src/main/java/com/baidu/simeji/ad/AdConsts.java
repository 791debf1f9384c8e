package com.baidu.simeji.ad;

import android.content.Context;

/**
 * Ad places (scenes), ad sources (types) and the preference keys of the ad switches.
 */
public class AdConsts {

    public enum AdScene {
        NONE, SEARCH, PRE_SUG, SEARCH_SUG
    }

    public enum AdType {
        NONE, MOBOVEE
    }

    public static class AdPrefKey {
        public static final String KEY_PRE_SUG_LANG = "key_ad_pre_sug_lang";
        public static final String KEY_SEARCH_SUG_LANG = "key_ad_search_sug_lang";
    }

    /**
     * The placement id the ad SDK is asked with for a scene, e.g. "search_sug".
     */
    public static String optPid(Context context, AdScene scene) {
        return scene.name().toLowerCase();
    }
}
