/*
 * Chooses one emoji category asset by mSDK, loads it once into the static sEmojiData and
 * sEmojiNotFilterData, and loads device-specific removal lists chosen by mPhone and mSDK.
 * isFilteredEmoji combines these sets with the parent filter to decide which emojis to hide.
 * getPages and getCategories then turn sEmojiData into one page and one icon per category. All
 * state is static and shared by every instance and subclass. Each loader re-checks its set under
 * the class lock, so only the first constructor fills it. The constructor must run before the
 * other methods; isIOSFit makes sure of this by building an instance itself.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.content.res.TypedArray;

import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;
import com.baidu.simeji.inputview.convenient.emoji.EmojiPage;
import com.fly.duemojikeyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class NormalScene extends AbstractFilterScene {

    // Emoji data
    private static JSONArray sEmojiData;

    // Emoji resource files
    private static String sEmojiFile;

    // filter list, using to filter some special Emoji based on phone maker and OS version
    private static final String REMOVE_HUAWEI_FILE = "emoji/RemoveEmojisHUAWEI.json";
    private static final String REMOVE_LG_FILE = "emoji/RemoveEmojisLG.json";
    private static final String REMOVE_MULTI_FILE = "emoji/RemoveEmojisMulti.json";

    // Cache for filtering emoji, computing once -> reuse it
    private static Set<String> sEmojiNotFilterData = new HashSet<>();
    /**
     * Entries of the last category that the parent filter hides, computed once when the data is
     * loaded.
     */
    private static Set<String> sEmojiFilterFlags = new HashSet<>();
    private static Set<String> sEmojiFilterLG = new HashSet<>();
    private static Set<String> sEmojiFilterHUAWEI = new HashSet<>();
    private static Set<String> sEmojiFilterMultiPeople = new HashSet<>();

    public NormalScene(Context context) {
        super(context);
        // Thresholds are checked in order, so the first match wins: mSDK 21 fails the checks
        // against 16 and 19, then passes the check against 23, and selects the 4.4to5.1 file.
        if (sEmojiFile == null) {
            if (mSDK < 16) {
                sEmojiFile = "emoji/emoji_resources_simplify.json";
            } else if (mSDK < 19) {
                sEmojiFile = "emoji/emoji_resources_4.1to4.3.txt";
            } else if (mSDK < 23) {
                sEmojiFile = "emoji/emoji_resources_4.4to5.1.txt";
            } else {
                sEmojiFile = "emoji/emoji_resources.json";
            }
        }
        // The LG list is used only below 23; above 22 an LG phone loads and uses the HUAWEI list,
        // as the next condition shows.
        if (mPhone == LG && mSDK < 23 && sEmojiFilterLG.size() == 0) {
            loadLGRemove(context);
        }
        if ((mPhone == HUAWEI || (mPhone == LG && mSDK > 22)) && sEmojiFilterHUAWEI.size() == 0) {
            loadHUAWEIRemove(context);
        }
        // Same condition as the non-HUAWEI, mSDK above 22 branch of isFilteredEmoji, which is the
        // only branch that reads this set.
        if (mSDK > 22 && mPhone != HUAWEI && sEmojiFilterMultiPeople.size() == 0) {
            loadMultiRemove(context);
        }
        if (sEmojiData == null) {
            loadEmojiData(context);
        }
    }

    /**
     * Returns true to hide an emoji. Anything absent from the loaded data file is always hidden.
     * Above mSDK 22, HUAWEI and LG check sEmojiFilterHUAWEI and then defer to the parent. Other
     * phones hide entries in sEmojiFilterFlags or sEmojiFilterMultiPeople and never call the
     * parent. At mSDK 22 or below, the list for LG or HUAWEI is checked first, then the parent.
     */
    @Override
    public boolean isFilteredEmoji(String result) {
        boolean filter = true;
        if (sEmojiNotFilterData.contains(result)) {
            if (mSDK > 22) {
                if (mPhone == HUAWEI || mPhone == LG) {
                    if (!sEmojiFilterHUAWEI.contains(result)) {
                        filter = super.isFilteredEmoji(result);
                    }
                } else if (!sEmojiFilterFlags.contains(result) && !sEmojiFilterMultiPeople.contains(result)) {
                    filter = false;
                }
            } else if (!((mPhone == LG && sEmojiFilterLG.contains(result)) || (mPhone == HUAWEI && sEmojiFilterHUAWEI.contains(result)))) {
                filter = super.isFilteredEmoji(result);
            }
        }
        return filter;
    }

    private static void loadLGRemove(Context context) {
        // The size check is repeated under the class lock so that concurrent constructors load the
        // file only once; if reading or parsing fails, the set stays empty and the next
        // constructor tries again.
        synchronized (NormalScene.class) {
            if (sEmojiFilterLG.size() == 0) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(REMOVE_LG_FILE);
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        sEmojiFilterLG.add(array.optString(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void loadHUAWEIRemove(Context context) {
        synchronized (NormalScene.class) {
            if (sEmojiFilterHUAWEI.size() == 0) {
                if (mSDK < 23) {
                    // Below 23 these two fixed entries are added before the asset is read, so the
                    // set is non-empty even if the file fails and no later retry happens.
                    sEmojiFilterHUAWEI.add("\u3299");
                    sEmojiFilterHUAWEI.add("\u3297");
                }
                InputStream is = null;
                try {
                    is = context.getAssets().open(REMOVE_HUAWEI_FILE);
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        sEmojiFilterHUAWEI.add(array.optString(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void loadMultiRemove(Context context) {
        synchronized (NormalScene.class) {
            if (sEmojiFilterMultiPeople.size() == 0) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(REMOVE_MULTI_FILE);
                    String content = FileUtils.readFileContent(new InputStreamReader(is));
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        sEmojiFilterMultiPeople.add(array.optString(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void init(Context context) {
        // Builds a throwaway instance only to run the constructor's static loading.
        new NormalScene(context);
    }

    /**
     * Adds every string of every category to sEmojiNotFilterData. For the last category only, when
     * mSDK is above 22 and mPhone is not HUAWEI, it also stores the entries the parent filter
     * hides in sEmojiFilterFlags. sEmojiData is assigned before the loop, so a later JSONException
     * leaves it non-null and it is not reloaded.
     */
    private void loadEmojiData(Context context) {
        synchronized (NormalScene.class) {
            if (sEmojiData == null) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(sEmojiFile);
                    String simejiString = FileUtils.readFileContent(new InputStreamReader(is));
                    sEmojiData = new JSONArray(simejiString);
                    for (int i = 0; i < sEmojiData.length(); i++) {
                        JSONArray categoryData = sEmojiData.getJSONArray(i);
                        for (int j = 0; j < categoryData.length(); j++) {
                            sEmojiNotFilterData.add(categoryData.optString(j));
                            if (i == sEmojiData.length() - 1 && mSDK > 22 && mPhone != HUAWEI && super.isFilteredEmoji(categoryData.optString(j))) {
                                sEmojiFilterFlags.add(categoryData.optString(j));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    @Override
    public final JSONArray getEmojiData() {
        return sEmojiData;
    }


    @Override
    public List<IConvenientPage> getPages() {
        List<IConvenientPage> result = new ArrayList<>();
        // Titles come from the IME's resources and are matched by index; a category that fails to
        // parse is skipped, but later categories keep their own titles.
        TypedArray typedArray = InputViewSwitcher.getInstance().getSimejiIME().getResources().obtainTypedArray(R.array.normal_emoji_categories_title);
        for (int i = 0; i < sEmojiData.length(); i++) {
            try {
                JSONArray emojiData = sEmojiData.getJSONArray(i);
                IConvenientPage page = new EmojiPage(this, emojiData, typedArray.getString(i));
                result.add(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The TypedArray is returned to the framework only after all titles have been read.
        typedArray.recycle();
        return result;
    }


    @Override
    public List<ImageCategoryItem> getCategories(Context context) {
        List<ImageCategoryItem> result = new ArrayList<>();

        TypedArray categoryArray = context.getResources().obtainTypedArray(R.array.normal_emoji_categories);
        // Takes the smaller count, so icons never outnumber categories: 8 categories and 9 icons
        // give 8 items.
        int lens = sEmojiData.length() > categoryArray.length() ? categoryArray.length() : sEmojiData.length();
        for (int i = 0; i < lens; i++) {
            ImageCategoryItem item = ImageCategoryItem.obtainItemByRes(categoryArray.getResourceId(i, 0), null);
            result.add(item);
        }
        categoryArray.recycle();

        return result;
    }

    @Override
    public String buildPicassoPath(String result) {
        // This base scene supplies no image path; NormalShowScene overrides this method.
        return null;
    }

    @Override
    public int getPageCount() {
        // Returns 0 until the data has loaded.
        return sEmojiData != null ? sEmojiData.length() : 0;
    }

    /**
     * True if code is in any removal list. The static data is loaded first if needed.
     * mAbEmojiFilterData counts only for HUAWEI or mSDK below 23. Lists the constructor did not
     * load stay empty and match nothing.
     */
    public static boolean isIOSFit(Context context, String code) {
        // Runs the constructor's loading first; otherwise the removal sets could still be empty.
        if (sEmojiData == null) {
            init(context);
        }
        if (((mPhone == HUAWEI || mSDK < 23) && mAbEmojiFilterData.contains(code)) || sEmojiFilterHUAWEI.contains(code) || sEmojiFilterLG.contains(code) || sEmojiFilterFlags.contains(code) || sEmojiFilterMultiPeople.contains(code)) {
            return true;
        } else {
            return false;
        }
    }
}
