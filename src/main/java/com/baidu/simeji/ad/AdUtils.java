/*
 * Stores and reads server-controlled ad settings in multi-process preferences and offers small
 * helpers for ad popups, screen, orientation and language checks. parseServerMessage writes a main
 * switch and, for each of three scenes, a scene switch, a Mobovee switch and frequency, plus a
 * language list for the two sug scenes. The getters read the same keys with 'off' as default, so a
 * setting counts as enabled only when the stored value is exactly 'on'. Keys join the message
 * type, an underscore and the setting name, and isFreqHit keeps a per-scene show counter checked
 * against the stored frequency.
 */
package com.baidu.simeji.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import org.json.JSONObject;

public class AdUtils {

    public final static String GLOBAL_AD_OFFLINE_TYPE = "global_ad_offline";
    public final static String GLOBAL_SEARCH_AD_OFFLINE_TYPE = "global_ad_offline_search";
    public final static String GLOBAL_PRE_SUG_AD_OFFLINE_TYPE = "global_ad_offline_pre_sug";
    public final static String GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE = "global_ad_offline_search_sug";

    public final static String AD_SWITCH = "switch";
    public final static String AD_FREQ = "freq";
    public final static String SHOW_COUNT = "show_count";

    /**
     * Lower-cased enum name, 'mobovee', used as a key segment between the scene prefix and switch,
     * freq or show_count.
     */
    public final static String MOBOVEE_AD = AdConsts.AdType.MOBOVEE.name().toLowerCase();

    /**
     * Every preference key here is built with this, e.g. withUnderline("global_ad_offline") +
     * "switch" gives 'global_ad_offline_switch'.
     */
    public static String withUnderline(final String type) {
        return type + "_";
    }

    public static PopupWindow popupAdWin(final View parent, final View container,
                                         final int gravity, final int x, final int y,
                                         final int width, final int height){
        PopupWindow popup = null;
        // Returns null without showing anything when either view is null, so callers must check
        // the result; otherwise the popup is sized by width and height and placed at x and y
        // relative to gravity in parent's window.
        if(container != null && parent != null){
            popup = new PopupWindow(container, width, height);
            popup.setTouchable(true);
            popup.showAtLocation(parent, gravity, x, y);
        }
        return popup;
    }

    public static boolean isScreenOn(Context context){
        return ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    public static boolean isAdType(final String type){
        // Prefix test: the three scene types all start with the main type, so any of the four
        // message types passes.
        return !TextUtils.isEmpty(type) && type.startsWith(GLOBAL_AD_OFFLINE_TYPE);
    }

    public static void parseServerMessage(final Context context, final JSONObject msg){
        if(msg == null){
            return;
        }
        AdLog.logI("server msg : " + msg.toString());
        // A missing type reads as an empty string, which matches no branch, so the message is
        // ignored.
        String type = msg.optString("type");
        if(GLOBAL_AD_OFFLINE_TYPE.equals(type)){
            // An absent switch is stored as 'off', so every message of this type overwrites the
            // previous setting instead of keeping it.
            String main_switch = msg.optString(AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_AD_OFFLINE_TYPE) + AD_SWITCH, main_switch);
            AdLog.logD("Main Switch\uff1a" + main_switch);
        }else if(GLOBAL_SEARCH_AD_OFFLINE_TYPE.equals(type)){
            String search_switch = msg.optString(AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_SEARCH_AD_OFFLINE_TYPE) + AD_SWITCH, search_switch);

            // The message field is 'mobovee_switch', stored under
            // 'global_ad_offline_search_mobovee_switch'.
            String mobovee = msg.optString(withUnderline(MOBOVEE_AD) + AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_SEARCH_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_SWITCH, mobovee);
            // Search defaults to frequency 3 when the field is absent, while both sug scenes
            // default to 1.
            int freq = msg.optInt(withUnderline(MOBOVEE_AD) + AD_FREQ, 3);
            SimejiMultiProcessPreference.saveIntPreference(context,
                    withUnderline(GLOBAL_SEARCH_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_FREQ, freq);

            AdLog.logD("search \uff1a" + search_switch + " / Mobovee \uff1a" + mobovee + " / Mobovee freq \uff1a" + freq);
        }else if(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE.equals(type)){
            String pre_sug_switch = msg.optString(AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE) + AD_SWITCH, pre_sug_switch);

            String mobovee = msg.optString(withUnderline(MOBOVEE_AD) + AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_SWITCH, mobovee);
            int freq = msg.optInt(withUnderline(MOBOVEE_AD) + AD_FREQ, 1);
            SimejiMultiProcessPreference.saveIntPreference(context,
                    withUnderline(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_FREQ, freq);

            // An empty or missing list leaves the previously stored languages in place, unlike the
            // switches, which are always overwritten.
            String langList = msg.optString("lang_list", "");
            if(!TextUtils.isEmpty(langList)){
                SimejiMultiProcessPreference.saveStringPreference(context, AdConsts.AdPrefKey.KEY_PRE_SUG_LANG, langList);
            }

            AdLog.logD("sug : " + pre_sug_switch + " / Mobovee : " + mobovee + " / Mobovee freq : " + freq
                    + " / language list : " + langList);
        }else if(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE.equals(type)){
            String sug_switch = msg.optString(AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE) + AD_SWITCH, sug_switch);

            String mobovee = msg.optString(withUnderline(MOBOVEE_AD) + AD_SWITCH, "off");
            SimejiMultiProcessPreference.saveStringPreference(context,
                    withUnderline(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_SWITCH, mobovee);
            int freq = msg.optInt(withUnderline(MOBOVEE_AD) + AD_FREQ, 1);
            SimejiMultiProcessPreference.saveIntPreference(context,
                    withUnderline(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_FREQ, freq);

            // Same rule as for pre-sug, stored under the search-sug language key instead.
            String langList = msg.optString("lang_list", "");
            if(!TextUtils.isEmpty(langList)){
                SimejiMultiProcessPreference.saveStringPreference(context, AdConsts.AdPrefKey.KEY_SEARCH_SUG_LANG, langList);
            }

            AdLog.logD("sug : " + sug_switch + " / Mobovee : " + mobovee + " / Mobovee freq : " + freq
                    + " / language list : " + langList);
        }
    }

    public static boolean getAdSwitch(final Context context){
        // True only when the main switch was saved as 'on'; an unset key reads as 'off'.
        return "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_AD_OFFLINE_TYPE) + AD_SWITCH, "off"));
    }

    public static boolean getAdSceneSwitch(final Context context, final AdConsts.AdScene adScene){
        boolean ret = false;
        // Scenes other than the three configured ones, such as NONE, return false.
        switch (adScene){
            case SEARCH:
                ret = "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_SEARCH_AD_OFFLINE_TYPE) + AD_SWITCH, "off"));
                break;
            case PRE_SUG:
                ret = "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE) + AD_SWITCH, "off"));
                break;
            case SEARCH_SUG:
                ret = "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE) + AD_SWITCH, "off"));
                break;
        }
        return ret;
    }

    /**
     * Checks only the stored switch for this scene and type pair, not the main or scene switch;
     * any type other than MOBOVEE returns false.
     */
    public static boolean getSDKSwitch(final Context context, final AdConsts.AdScene adScene, final AdConsts.AdType adType){
        boolean ret = false;
        switch (adScene){
            case SEARCH:
                switch (adType){
                    case MOBOVEE:
                        ret = "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_SEARCH_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_SWITCH, "off"));
                        break;
                }
                break;
            case PRE_SUG:
                switch (adType){
                    case MOBOVEE:
                        ret = "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_SWITCH, "off"));
                        break;
                }
                break;
            case SEARCH_SUG:
                switch (adType){
                    case MOBOVEE:
                        ret = "on".equals(SimejiMultiProcessPreference.getStringPreference(context, withUnderline(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE) + withUnderline(MOBOVEE_AD) + AD_SWITCH, "off"));
                        break;
                }
                break;
        }
        return ret;
    }

    /**
     * Whether the current show count hits the configured display frequency;
     * the show count is increased when hit is true.
     * */
    public static boolean isFreqHit(final Context context, final AdConsts.AdType adType, final AdConsts.AdScene adScene, boolean hit) {
        String scene = "";
        // Builds the key prefix from the scene, then the type; an unknown scene such as NONE
        // returns false without touching the counter.
        switch (adScene){
            case SEARCH:
                scene += withUnderline(GLOBAL_SEARCH_AD_OFFLINE_TYPE);
                break;
            case PRE_SUG:
                scene += withUnderline(GLOBAL_PRE_SUG_AD_OFFLINE_TYPE);
                break;
            case SEARCH_SUG:
                scene += withUnderline(GLOBAL_SEARCH_SUG_AD_OFFLINE_TYPE);
                break;
            default:
                return false;
        }
        boolean freqHit = false;
        switch (adType){
            case MOBOVEE:
                scene += withUnderline(MOBOVEE_AD);
                String freqKey = scene + AD_FREQ;
                String countKey = scene + SHOW_COUNT;

                // The count is read before the increment, so the check uses the old value. With
                // freq 3, counts 0, 3 and 6 hit, which is the 1st, 4th and 7th call. A freq of 0
                // never hits.
                int count = SimejiMultiProcessPreference.getIntPreference(context, countKey, 0);
                if (hit){
                    SimejiMultiProcessPreference.saveIntPreference(context, countKey, count + 1);
                }
                // With no stored frequency every call hits, since any count modulo 1 is 0.
                int defFreq = 1;
                int freq = SimejiMultiProcessPreference.getIntPreference(context, freqKey, defFreq);
                freqHit = (freq != 0 && count % freq == 0);

                break;
            // Other types never hit and never change a counter.
            default:
                break;
        }

        return freqHit;
    }

    /**
     * False when the resources have no configuration or the orientation is portrait or undefined.
     */
    public static boolean isLand(final Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Gives the current subtype's locale string, such as 'en_US', or an empty string if the lookup
     * throws.
     */
    public static String getCurLangStr(final Context context) {
        String language = "";
        try{
            language = SubtypeLocaleUtils.getSubtypeLocale(SubtypeUtils.getCurrentSubtype(context)).toString();
        }catch (Exception e){
            AdLog.logE(e);
        }
        return language;
    }

    public static boolean languageCheck(final Context context, final AdConsts.AdScene adScene){
        boolean ret = false;
        // Any scene other than SEARCH_SUG, including SEARCH, is checked against the pre-sug list.
        String key = AdConsts.AdPrefKey.KEY_PRE_SUG_LANG;
        if(AdConsts.AdScene.SEARCH_SUG == adScene){
            key = AdConsts.AdPrefKey.KEY_SEARCH_SUG_LANG;
        }

        String langStrs = SimejiMultiProcessPreference.getStringPreference(context, key, "");
        // No stored list means no language is allowed.
        if(TextUtils.isEmpty(langStrs)){
            return ret;
        }
        String curLang = getCurLangStr(context);
        String[] langArray = getLangArray(langStrs);
        if(langArray != null){
            for(String lang : langArray){
                if(TextUtils.isEmpty(lang)){
                    continue;
                }
                // Exact, case-sensitive match on whole entries: with list 'en_US,ja' and current
                // 'en_US' this returns true, but an entry ' ja' with a leading space would not
                // match 'ja'.
                if(lang.equals(curLang)){
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Splits on commas and returns null for null or empty input; empty entries, as from 'en,,ja',
     * stay in the array and are skipped by languageCheck.
     */
    public static String[] getLangArray(String langStrs) {
        String[] ret = null;
        if(!TextUtils.isEmpty(langStrs)){
            try{
                ret = langStrs.split(",");
            }catch (Exception e){
                AdLog.logE(e);
            }
        }
        return ret;
    }
}
