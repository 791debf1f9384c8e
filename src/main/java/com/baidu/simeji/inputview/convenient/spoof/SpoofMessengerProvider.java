/*
 * Builds the keyboard's spoof-messenger panel as a pager of pages and a matching row of category
 * tabs, both in the same order: installed sticker packs from the stored sort list, a dynamic emoji
 * page, an optional memes page, then guide pages for packs that are cached but not installed.
 * createSpoofPages fills mKeyboardStickerList and sets INNER_NUM, which getCategories,
 * getInitialPosition and the click listener then read, so tab indices match pages only after the
 * pager adapter is built. The installed list and page count stay cached in statics until reset().
 * Tab clicks save the last position and clear the new badge, both on the tab and in the stored
 * list.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.interceptor.ApkResourceRequestBuilder;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.convenient.AbstractViewProvider;
import com.baidu.simeji.inputview.convenient.ConvenientCategoryAdapter;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ConvenientPagerAdapter;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.imoji.ImojiDogePage;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.sticker.ApkStickerPage;
import com.fly.duemojikeyboard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpoofMessengerProvider extends AbstractViewProvider {

    private static final SpoofMessengerProvider INSTANCE = new SpoofMessengerProvider();

    private SpoofMessengerProvider() {
    }

    public static SpoofMessengerProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Reused for every installed pack's tab to build a URI that points at the tab image inside
     * that package.
     */
    private ApkResourceRequestBuilder mApkUrlBuilder = new ApkResourceRequestBuilder();

    @Override
    protected ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        return new ConvenientPagerAdapter(context, createSpoofPages(context, listener), listener);
    }


    /**
     * Count of built-in pages after the installed packs: 2 with the memes page, 1 without.
     * createSpoofPages sets it, and getPageNum adds it to the installed count when it fills its
     * cache.
     */
    private static int INNER_NUM = 2;

    /**
     * Returns pages in tab order: one ApkStickerPage per installed pack, the dynamic emoji page,
     * the memes page when enabled, then one guide page per qualifying uninstalled pack. Also
     * rebuilds mKeyboardStickerList to hold exactly the JSON objects behind those guide pages, in
     * the same order, for getCategories to turn into guide tabs.
     */
    private List<IConvenientPage> createSpoofPages(Context context, KeyboardActionListener listener) {
        List<IConvenientPage> pages = new ArrayList<>();

        ArrayList<String> orderList = getOrder(context);

        for (String s : orderList) {
            pages.add(new ApkStickerPage(s, listener, 24));
        }

        pages.add(new DynamicEmojiPage(context, listener));

        // getCategories reads the same preference, so both must see the same value for tabs and
        // pages to line up.
        if (SimejiMultiProcessPreference.getBooleanPreference(context, "key_show_memes", true)) {

            INNER_NUM = 2;

            if (showMemesGuide()) { // doge为空，显示引导页面，并有添加馒头的按钮
                SpoofMemesGuidePage page = new SpoofMemesGuidePage(R.layout.layout_spoof_memes_guide_messenger, -10303240, -8158067, -1, 100268);
                pages.add(page);
            } else {
                ImojiDogePage page = new ImojiDogePage(context, listener);
                page.mEmptyButtonAddEvent = 100268;
                page.mPushButtonAddEvent = 100269;
                page.mSendSuccessEvent = 100270;
                pages.add(page);
            }
        } else {
            INNER_NUM = 1;
        }

        // skip sticker which has been uninstalled
        Map<String, String> uninstallMap = new TreeMap<>();
        // Comma-separated package names become keys of a map used only for lookups, so duplicates
        // collapse; an empty preference leaves the map empty.
        String uninstallData = SimejiMultiProcessPreference.getStringPreference(context, "key_sticker_uninstall_list", "");
        if (!TextUtils.isEmpty(uninstallData)) {
            String[] uninstallStickers = uninstallData.split(",");
            for (int i = 0; i < uninstallStickers.length; i++) {
                uninstallMap.put(uninstallStickers[i], uninstallStickers[i]);
            }
        }

        // 获取本地存储的可用的sticker keyboard列表
        String jsonResult = SimejiMultiProcessPreference.getStringPreference(context, "key_sticker_keyboard_list", "");
        // Without a stored list, no guide pages are added, and none are left from an earlier build.
        mKeyboardStickerList = null;
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                // If the stored string is not a JSON array this throws before mKeyboardStickerList
                // is assigned, so it stays null and no guide pages are added.
                JSONArray result = new JSONArray(jsonResult);
                mKeyboardStickerList = new JSONArray();
                // Packages already given a guide page, so a package listed twice gets only one
                // page.
                Map<String, String> map = new TreeMap<>();
                for (int i = 0; i < result.length(); i++) {
                    // Each entry has its own try, so one malformed object is skipped without
                    // dropping the others.
                    try {
                        JSONObject obj = result.getJSONObject(i);
                        String pkgName = obj.optString("package");
                        String previewImgPath = obj.optString("keyboard_preview_img_path");
                        String iconPath = obj.optString("icon_path");
                        // optInt gives 0 when app_version is missing, so such entries pass the
                        // version check.
                        int appVersion = obj.optInt("app_version");

                        // An empty package is rejected before startsWith; only names with this
                        // prefix qualify.
                        boolean isSticker = !TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.adamrocker.android.input.simeji.global.sticker.");
                        if (
                            // 检查安装的sticker版本
                                        appVersion <= 1029 &&
                                        // 是sticker package
                                        isSticker && !map.containsKey(pkgName) &&
                                        !(uninstallMap.containsKey(pkgName)) &&
                                        // 有缓存
                                        FileUtils.checkFileExist(previewImgPath) && FileUtils.checkFileExist(iconPath)
                                ) {

                            // 没有安装
                            boolean installed = false;
                            // Compared case-insensitively with the installed packs; an installed
                            // pack already has its own ApkStickerPage at the front, so it gets no
                            // guide page.
                            for (String installedPkg : orderList) {
                                if (installedPkg != null && installedPkg.equalsIgnoreCase(pkgName)) {
                                    installed = true;
                                }
                            }

                            if (!installed) {
                                map.put(pkgName, pkgName);

                                // Added in step with the page below, so the nth object here
                                // matches the nth guide page and the nth guide tab.
                                mKeyboardStickerList.put(obj);
                                int layoutId = R.layout.layout_spoof_sticker_guide_messenger;
                                SpoofStickerGuidePage page = new SpoofStickerGuidePage(obj, layoutId, -10303240, -1, 200132);
                                pages.add(page);

                                StatisticUtil.onEvent(200130, pkgName);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pages;
    }

    ConvenientLayout mConvenientLayout;

    JSONArray mKeyboardStickerList = null;

    /**
     * The tab array is sized as guide count plus getPageNum(); e.g. 3 installed packs with memes
     * shown give getPageNum() 5, and 2 guides make 7 tabs: 0 to 2 the packs, 3 dynamic, 4 memes, 5
     * and 6 guides. Uses mKeyboardStickerList as left by the last createSpoofPages call.
     */
    @Override
    public ImageCategoryItem[] getCategories(Context context) {

        int len = (mKeyboardStickerList != null ? mKeyboardStickerList.length() : 0) + getPageNum();
        ImageCategoryItem[] categoryItems = new ImageCategoryItem[len];

        ArrayList<String> orderList = getOrder(context);

        for (int i = 0; i < orderList.size(); i++) {
            // The page is built with no listener only to read its package context and tab image
            // path.
            ApkStickerPage page = new ApkStickerPage(orderList.get(i), null, 24);
            if (page != null) {
                String packageName = page.getApkContext().getPackageName();
                String tabUrl = page.getTabUrl();
                // The tab icon loads from a URI made from the pack's package name and tab resource
                // path; the package name also becomes the item's key.
                Uri uri = mApkUrlBuilder.packageName(packageName)
                        .withResource(tabUrl)
                        .buildUri();
                categoryItems[i] = ImageCategoryItem.obtainItemByUrl(uri.toString(), null);
                categoryItems[i].setKey(packageName);
            }
        }

        // j is the last filled index, so each ++j writes the slot right after the pack tabs.
        int j = orderList.size() - 1;
        ImageCategoryItem emojiCategoryItem = ImageCategoryItem.obtainItemByRes(
                R.drawable.spoof_dynamic_tab,
                null);
        emojiCategoryItem.filter = false;
        categoryItems[++j] = emojiCategoryItem;


        // When memes are hidden this slot is not used and the guide tabs follow the dynamic tab
        // directly.
        if (SimejiMultiProcessPreference.getBooleanPreference(context, "key_show_memes", true)) {
            ImageCategoryItem dogeCategoryItem = ImageCategoryItem.obtainItemByRes(
                    R.drawable.spoof_maker_tab,
                    null
            );
            dogeCategoryItem.filter = false;

            categoryItems[++j] = dogeCategoryItem;
        }

        if (mKeyboardStickerList != null && mKeyboardStickerList.length() > 0) {
            for (int i = 0; i < mKeyboardStickerList.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = mKeyboardStickerList.getJSONObject(i);
                    // Guide tab icons come from the cached icon file, and is_new drives the badge
                    // that the click listener clears.
                    ImageCategoryItem stickerItem = ImageCategoryItem.obtainItemByUrl("file://" + obj.optString("icon_path"), null);
                    stickerItem.isNew = obj.optBoolean("is_new");
                    categoryItems[++j] = stickerItem;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return categoryItems;
    }

    /**
     * Double-checked lazy cache of INNER_NUM plus installed pack count; -1 means not yet computed,
     * and the value holds until reset().
     */
    private static int mPageNumCache = -1;

    static int getPageNum() {
        if (mPageNumCache == -1) {
            synchronized (SpoofMessengerProvider.class) {
                if (mPageNumCache == -1) {
                    mPageNumCache = INNER_NUM + getOrder(App.instance).size();
                }
            }
        }
        return mPageNumCache;
    }

    @Override
    public int getInitialPosition() {

        // Restores the last clicked tab, clamped to the last tab; e.g. stored 9 with 7 tabs gives
        // 6.
        int position = SimejiMultiProcessPreference.getIntPreference(App.instance, "key_keyboard_spoof_last_position", 0);
        int len = (mKeyboardStickerList != null ? mKeyboardStickerList.length() : 0) + getPageNum();
        if (position >= len) {
            position = len - 1;
        }
        return position;
    }

    /**
     * Index of the last built-in tab, getPageNum() minus one; e.g. 5 gives 4, the memes tab when
     * it is shown. A count of 0 gives 0.
     */
    public int getMarkerTab() {
        int n = getPageNum();
        if (n > 0) {
            n--;
        } else {
            n = 0;
        }
        return n;
    }

    /**
     * Each click saves the position for getInitialPosition, logs which tab was hit, clears the
     * tab's new badge and, for a guide tab, clears is_new in the stored list so the badge stays
     * off on the next build. Returns false.
     */
    @Override
    public ConvenientLayout.OnCategoryClickListener getCategoryClickListener() {
        return new ConvenientLayout.OnCategoryClickListener() {
            @Override
            public boolean click(int position) {

                SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_keyboard_spoof_last_position", position);

                ArrayList<String> arrayList = getOrder(App.instance);
                // Pack tabs log their package name; any later tab logs its offset past the packs,
                // e.g. 3 packs and position 4 log 1.
                if (position < arrayList.size() && position >= 0) {
                    StatisticUtil.onEvent(200129, arrayList.get(position));
                } else {
                    StatisticUtil.onEvent(200129, position - arrayList.size());
                }

                if (mConvenientLayout != null) {

                    ConvenientCategoryAdapter adapter = mConvenientLayout.getConvenientCategoryAdapter();
                    // The bounds check keeps getItem from reading past the adapter's items.
                    if (adapter != null && position < adapter.getItemCount()) {
                        adapter.getItem(position).isNew = false;
                        adapter.notifyItemChanged(position);
                    }
                }

                if (mKeyboardStickerList != null && mKeyboardStickerList.length() > 0) {
                    // Guide tabs sit after the getPageNum() built-in tabs, so position 6 with 5
                    // built-in tabs is guide index 1.
                    int index = position - getPageNum();
                    if (index >= 0 && index < mKeyboardStickerList.length()) {
                        try {
                            JSONObject jsonObject = mKeyboardStickerList.getJSONObject(index);
                            String pkgName = jsonObject.optString("package");
                            StatisticUtil.onEvent(200131, pkgName);

                            // The stored list is reread and rewritten so the change persists
                            // across rebuilds; the first case-insensitive package match is updated
                            // and saved, then the loop stops.
                            String jsonResult = SimejiMultiProcessPreference.getStringPreference(App.instance, "key_sticker_keyboard_list", "");
                            if (!TextUtils.isEmpty(jsonResult)) {
                                JSONArray result = new JSONArray(jsonResult);
                                for (int i = 0; i < result.length(); i++) {
                                    jsonObject = result.getJSONObject(i);
                                    if (jsonObject != null && jsonObject.optString("package").equalsIgnoreCase(pkgName)) {
                                        jsonObject.put("is_new", false);
                                        SimejiMultiProcessPreference.saveStringPreference(App.instance, "key_sticker_keyboard_list", result.toString());
                                        break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * Clears both static caches so the next getPageNum and getOrder calls recompute from
     * preferences and installed packages.
     */
    public static void reset() {
        mPageNumCache = -1;
        mOrderCache = null;
    }

    private static ArrayList<String> mOrderCache = null;

    /**
     * Lazily built, double-checked cache; the same list instance is returned to every caller until
     * reset().
     */
    static ArrayList<String> getOrder(Context context) {
        if (mOrderCache == null) {
            synchronized (SpoofMessengerProvider.class) {
                if (mOrderCache == null) {
                    mOrderCache = getApkList();
                }
            }
        }
        return mOrderCache;
    }

    /**
     * Reads the comma-separated sort list and keeps only installed packages in stored order; an
     * empty preference gives an empty list.
     */
    private static ArrayList<String> getApkList() {
        ArrayList<String> orderList = new ArrayList<>();
        String orderStr = SimejiMultiProcessPreference.getStringPreference(App.instance, "key_sticker_mybox_sort_list", "");
        String[] pkgNames = TextUtils.split(orderStr, ",");
        Context context = App.instance;
        for (String str : pkgNames) {
            if (isPkgInstalled(context, str)) {
                orderList.add(str);
            }
        }
        return orderList;
    }

    /**
     * Null or empty names count as not installed; NameNotFoundException for an unknown package
     * maps to false.
     */
    private static boolean isPkgInstalled(Context context, String pkgName) {
        if (pkgName != null && !"".equals(pkgName)) {
            try {
                return (context.getPackageManager().getApplicationInfo(pkgName, 0) != null);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * True when the doge folder has no files or cannot be listed (listFiles returns null), which
     * selects the guide page over ImojiDogePage.
     */
    private boolean showMemesGuide() {
        File path = ExternalStrageUtil.getExternalFilesDir(App.instance, "doge");

        File[] files = path.listFiles();
        return files == null || files.length <= 0;
    }

    /**
     * The click listener needs this to clear tab badges; until it is set, badge clearing on tabs
     * is skipped.
     */
    public void setConvenientView(ConvenientLayout convenientView) {
        mConvenientLayout = convenientView;
    }

}
