/*
 * Singleton that supplies the spoof panel's pages and category tabs. createSpoofPages lays pages
 * out in a fixed order: one ApkStickerPage per installed sticker app from the stored sort list,
 * then a dynamic emoji page, then a memes guide or doge page when memes are shown, then one guide
 * page per sticker keyboard in the stored JSON that is not installed. getCategories builds one tab
 * per page in the same order. getPageNum, the count of installed apps plus INNER_NUM, marks where
 * guide tabs begin, and SpoofCategoryClickListener uses it to map taps. The app order and page
 * count are cached statically until reset, and getCategories and getInitialPosition read the guide
 * list that createSpoofPages sets.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.interceptor.ApkResourceRequestBuilder;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.AbstractViewProvider;
import com.baidu.simeji.inputview.convenient.ConvenientLayout.OnCategoryClickListener;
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

public class SpoofViewProvider extends AbstractViewProvider {

    private static final SpoofViewProvider INSTANCE = new SpoofViewProvider();

    private ApkResourceRequestBuilder mApkUrlBuilder = new ApkResourceRequestBuilder();

    private SpoofViewProvider() {
    }

    public static SpoofViewProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Count of fixed pages after the app pages: the dynamic page, plus the memes page when shown,
     * so 2 or 1. getPageNum caches it, so a change only counts after reset.
     */
    private static int INNER_NUM = 2;
    /**
     * -1 means the page count has not been computed since the last reset.
     */
    private static int mPageNumCache = -1;
    private static ArrayList<String> mOrderCache = null;
    /**
     * One entry per SpoofStickerGuidePage, in page order; package-private so the click listener
     * can map taps to it.
     */
    JSONArray mKeyboardStickerList = null;

    @Override
    protected ConvenientPagerAdapter createPagerAdapter(Context context, KeyboardActionListener listener) {
        return new ConvenientPagerAdapter(context, createSpoofPages(context, listener), listener);
    }

    private List<IConvenientPage> createSpoofPages(Context context, KeyboardActionListener listener) {
        List<IConvenientPage> pages = new ArrayList<>();
        ArrayList<String> orderList = getOrder(context);
        for (String pkgPrefix : orderList) {
            pages.add(new ApkStickerPage(pkgPrefix, listener));
        }
        //add DynamicEmojiPage
        pages.add(new DynamicEmojiPage(context, listener));

        // Memes are shown unless the preference has been set to false.
        boolean showMemes = SimejiMultiProcessPreference.getBooleanPreference(context, "key_show_memes", true);
        if (showMemes) {
            INNER_NUM = 2;
            //add the memes guide or ImojiDogePage
            if (showMemesGuide()) {
                pages.add(new SpoofMemesGuidePage());
            } else {
                pages.add(new ImojiDogePage(context, listener));
            }
        } else {
            INNER_NUM = 1;
        }

        // Used as a set of the package names in the comma-separated uninstall list.
        Map<String, String> unInstallmap = new TreeMap<>();
        String unInstallList = SimejiMultiProcessPreference.getStringPreference(context, "key_sticker_uninstall_list", "");
        if (!TextUtils.isEmpty(unInstallList)) {
            String[] packages = unInstallList.split(",");
            for (int i = 0; i < packages.length; i++) {
                unInstallmap.put(packages[i], packages[i]);
            }
        }

        String keyboardlist = SimejiMultiProcessPreference.getStringPreference(context, "key_sticker_keyboard_list", "");
        // An empty or unreadable list leaves no guide entries from an earlier build.
        mKeyboardStickerList = null;
        if (!TextUtils.isEmpty(keyboardlist)) {

            try {
                JSONArray array = new JSONArray(keyboardlist);
                mKeyboardStickerList = new JSONArray();
                // Set of packages already accepted, so a package listed twice gets only one guide
                // page.
                Map<String, String> tempMap = new TreeMap<>();
                for (int i = 0; i < array.length(); i++) {
                    // Per-entry try, so one malformed entry is skipped without dropping the rest.
                    try {
                        JSONObject json = array.getJSONObject(i);
                        String pn = json.optString("package");
                        String kbImg = json.optString("keyboard_preview_img_path");
                        String icon = json.optString("icon_path");
                        int app_version = json.optInt("app_version");
                        // Only entries whose app_version is at most 1029 are considered; an entry
                        // without app_version reads as 0 and passes.
                        if(app_version <= 1029) {
                            // An entry needs a non-empty package with the required prefix, must
                            // not be a duplicate or in the uninstall list, and needs both its
                            // preview image and icon files on disk.
                            if (!TextUtils.isEmpty(pn) && pn.startsWith("com.adamrocker.android.input.simeji.global.sticker.") && !tempMap.containsKey(pn) && !unInstallmap.containsKey(pn) && FileUtils.checkFileExist(kbImg) && FileUtils.checkFileExist(icon)) {
                                boolean installed = false;
                                // A package that already has an installed app page gets no guide;
                                // names match case-insensitively.
                                for (String pkg : orderList) {
                                    if (pkg != null && pkg.equalsIgnoreCase(pn)) {
                                        installed = true;
                                    }
                                }
                                if (!installed) {
                                    tempMap.put(pn, pn);
                                    mKeyboardStickerList.put(json);
                                    pages.add(new SpoofStickerGuidePage(json));
                                    StatisticUtil.onEvent(200121, pn);
                                }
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

    @Override
    public ImageCategoryItem[] getCategories(Context context) {
        // Sized to the fixed pages plus one slot per guide entry, in the same order as the pages.
        int keyboardLength = mKeyboardStickerList != null ? mKeyboardStickerList.length() : 0;
        ImageCategoryItem[] items = new ImageCategoryItem[getPageNum() + keyboardLength];

        int i = 0;
        ArrayList<String> orderList = getOrder(context);
        for (; i < orderList.size(); i++) {
            ApkStickerPage apkStickerPage = new ApkStickerPage(orderList.get(i), null);
            if (apkStickerPage != null) {
                // The tab icon URI is built from the app's package name and its tab resource
                // through ApkResourceRequestBuilder.
                String pkgPrefix = apkStickerPage.getApkContext().getPackageName();
                String tabUrl = apkStickerPage.getTabUrl();
                items[i] = ImageCategoryItem.obtainItemByUrl(mApkUrlBuilder.packageName(pkgPrefix).withResource(tabUrl).buildUri().toString(), null);
                items[i].setKey(pkgPrefix);
            }
        }

        // Resets i to the last app index so each ++i writes the next slot; with no apps i is -1
        // and the dynamic tab lands at 0.
        i = orderList.size() - 1;

        //dynamic tab
        ImageCategoryItem itemDynamic = ImageCategoryItem.obtainItemByRes(R.drawable.spoof_dynamic_tab, null);
        itemDynamic.filter = false;
        items[++i] = itemDynamic;

        boolean showMemes = SimejiMultiProcessPreference.getBooleanPreference(context, "key_show_memes", true);
        if (showMemes) {
            ImageCategoryItem itemMarker = ImageCategoryItem.obtainItemByRes(R.drawable.spoof_maker_tab, null);
            itemMarker.filter = false;
            items[++i] = itemMarker;
        }
        if (mKeyboardStickerList != null && mKeyboardStickerList.length() > 0) {
            for (int j = 0; j < mKeyboardStickerList.length(); j++) {
                try {
                    JSONObject json = mKeyboardStickerList.getJSONObject(j);
                    ImageCategoryItem itemKeyboard = ImageCategoryItem.obtainItemByUrl("file://" + json.optString("icon_path"), null);
                    // The badge comes from the stored is_new flag, which the click listener clears
                    // once the tab is tapped.
                    itemKeyboard.isNew = json.optBoolean("is_new");
                    items[++i] = itemKeyboard;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return items;
    }

    @Override
    public int getInitialPosition() {
        //打开上次的位置
        int lastSelect = SimejiMultiProcessPreference.getIntPreference(App.instance, "key_keyboard_spoof_last_position", 0);
        int keyboardLength = mKeyboardStickerList != null ? mKeyboardStickerList.length() : 0;
        int maxLength = getPageNum() + keyboardLength;
        // Clamps a stale saved position: saved 7 with a page count of 5 and 1 guide gives a
        // maximum of 6, so 5 is returned.
        return lastSelect < maxLength ? lastSelect : maxLength - 1;
    }

    /**
     * Index of the last fixed tab, the memes tab when memes are shown and the dynamic tab
     * otherwise: 3 apps plus 2 gives 4.
     */
    public int getMarkerTab() {
        int count = getPageNum();
        if (count > 0) {
            return count - 1;
        }
        return 0;
    }


    @Override
    public OnCategoryClickListener getCategoryClickListener() {
        return new SpoofCategoryClickListener(this);
    }

    /**
     * Clears both caches so the next getOrder and getPageNum re-read installed apps; INNER_NUM and
     * mKeyboardStickerList are left unchanged.
     */
    public static void reset() {
        mPageNumCache = -1;
        mOrderCache = null;
    }

    static int getPageNum() {
        // Computed once under the class lock; the second check stops two threads from both
        // computing it.
        if (mPageNumCache == -1) {
            synchronized (SpoofViewProvider.class) {
                if (mPageNumCache == -1) {
                    // Uses App.instance as the context whatever context callers hold.
                    mPageNumCache = INNER_NUM + getOrder(App.instance).size();
                }
            }
        }
        return mPageNumCache;
    }

    /**
     * Returns the one cached list shared by all callers; getApkList reads it through the IME
     * context.
     */
    static ArrayList<String> getOrder(Context context) {
        if (mOrderCache == null) {
            synchronized (SpoofViewProvider.class) {
                if (mOrderCache == null) {
                    mOrderCache = getApkList();
                }
            }
        }
        return mOrderCache;
    }

    private static ArrayList<String> getApkList() {
        ArrayList<String> orderList = new ArrayList<>();
        // Comma-separated package names in the user's order; an empty preference splits into no
        // keys and gives an empty list.
        String sort = SimejiMultiProcessPreference.getStringPreference(InputViewSwitcher.getInstance().getSimejiIME(), "key_sticker_mybox_sort_list", "");
        String[] keys = TextUtils.split(sort, ",");
        //check whether apks are installed
        Context c = InputViewSwitcher.getInstance().getSimejiIME();
        for (String key : keys) {
            // Keeps stored order and drops packages that are no longer installed.
            if (isPkgInstalled(c, key)) {
                orderList.add(key);
            }
        }
        return orderList;
    }

    private static boolean isPkgInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        ApplicationInfo info;
        try {
            // NameNotFoundException means the package is not installed; null and empty names
            // return false before this lookup.
            info = context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info != null;
    }

    /**
     * Shows the memes guide while the doge directory holds no files.
     */
    private boolean showMemesGuide() {
        File dir = ExternalStrageUtil.getExternalFilesDir(App.instance, "doge");
        // listFiles returns null when the directory is missing or unreadable, which also shows the
        // guide.
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return true;
        }
        return false;
    }
}
