/*
 * Handles taps on the spoof panel's category tabs. Each tap saves the tapped position, which
 * SpoofViewProvider.getInitialPosition reads to reopen that tab, logs an event, and clears the
 * tab's new badge in the convenient layout's category adapter. If the tab lies past the provider's
 * fixed pages, it maps to an entry in the provider's keyboard sticker guide list. That package's
 * is_new flag is then set to false in the stored JSON list, so later tab building shows it without
 * the badge. Every path returns false.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.text.TextUtils;

import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientCategoryAdapter;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientLayout.OnCategoryClickListener;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SpoofCategoryClickListener implements OnCategoryClickListener {
    /**
     * Shared provider whose mKeyboardStickerList, filled by createSpoofPages, maps guide tabs to
     * packages.
     */
    final SpoofViewProvider provider;

    SpoofCategoryClickListener(SpoofViewProvider spoofProvider) {
        provider = spoofProvider;
    }

    @Override
    public boolean click(int position) {
        //保存上次的位置
        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_keyboard_spoof_last_position", position);
        ArrayList<String> orderList = SpoofViewProvider.getOrder(InputViewSwitcher.getInstance().getSimejiIME());

        // Installed sticker apps come first, so their tabs log the package name; other tabs log
        // their offset past them. With 3 apps, position 3 (the dynamic tab) logs 0 and position 4
        // logs 1.
        if (position < orderList.size() && position >= 0)
            StatisticUtil.onEvent(200058, orderList.get(position));
        else
            StatisticUtil.onEvent(200058, position - orderList.size());

        final ConvenientLayout convenientView = InputViewSwitcher
                .getInstance().getConvenientView();
        if (convenientView != null) {
            ConvenientCategoryAdapter adapter = convenientView
                    .getConvenientCategoryAdapter();
            // Only positions the adapter holds are touched, so getItem is never asked for an index
            // past its count.
            if (adapter != null && position < adapter.getItemCount()) {
                adapter.getItem(position).isNew = false;
                adapter.notifyItemChanged(position);
            }
        }

        if (provider.mKeyboardStickerList != null && provider.mKeyboardStickerList.length() > 0) {
            // Guide tabs follow the getPageNum fixed tabs: with a page count of 5, position 6
            // gives guide index 1. Any fixed tab gives a negative index and returns here.
            int stickPostion = position - SpoofViewProvider.getPageNum();
            if (stickPostion < 0 || stickPostion >= provider.mKeyboardStickerList.length()) {
                return false;
            }
            try {
                JSONObject json = provider.mKeyboardStickerList.getJSONObject(stickPostion);
                String pn = json.optString("package");
                StatisticUtil.onEvent(200122, pn);
                // The stored string is re-read and rewritten so the cleared flag persists; the
                // provider's in-memory JSON objects are not edited.
                String keyboardlist = SimejiMultiProcessPreference.getStringPreference(App.instance, "key_sticker_keyboard_list", "");
                if (!TextUtils.isEmpty(keyboardlist)) {
                    JSONArray array = new JSONArray(keyboardlist);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        if (j != null) {
                            String packagename = j.optString("package");
                            // Package names match case-insensitively; only the first match is
                            // changed and saved, then the loop stops.
                            if (packagename.equalsIgnoreCase(pn)) {
                                j.put("is_new", false);
                                SimejiMultiProcessPreference.saveStringPreference(App.instance, "key_sticker_keyboard_list", array.toString());
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }
}
