/*
 * Base for emoji scenes that hide the emojis listed in an asset file. The first construction,
 * while the shared set is still null, stores the SDK level and a device class in static fields.
 * The device class comes from the manufacturer and model strings. It then loads the asset's JSON
 * array into a static set under a class lock. Every instance afterwards shares that set.
 * isFilteredEmoji checks membership and answers false while the set is null.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;
import android.os.Build;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractFilterScene implements IEmojiScene {

    private static final String REMOVE_FILE = "emoji/RemoveEmojis.json";
    protected static final int OTHER = 1;
    protected static final int HUAWEI = 2;
    protected static final int SAMSUNG = 3;
    protected static final int LG = 4;

    /**
     * volatile, so the null checks in the constructor and in isFilteredEmoji see the set published
     * inside the synchronized block.
     */
    protected static volatile Set<String> mAbEmojiFilterData;

    protected Context mContext;

    /**
     * Static and written only during a construction that finds the set null; later instances read
     * the values found then.
     */
    protected static int mSDK;
    protected static int mPhone = OTHER;

    public AbstractFilterScene(Context context) {
        mContext = context;

        if (mAbEmojiFilterData == null) {
            mSDK = Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String model = Build.MODEL.toLowerCase();
            // Each branch matches a lowercase substring of the manufacturer. In the first and
            // third branches, devices above SDK 22 fall back to OTHER; in the first branch this
            // also needs a matching model substring. Any manufacturer that no branch matches keeps
            // OTHER.
            if (manufacturer.contains("huawei")) {
                if (mSDK > 22 && model.contains("nexus")) {
                    mPhone = OTHER;
                } else {
                    mPhone = HUAWEI;
                }
            } else if (manufacturer.contains("samsung")) {
                mPhone = SAMSUNG;
            } else if (manufacturer.contains("lg")) {
                if (mSDK > 22) {
                    mPhone = OTHER;
                } else {
                    mPhone = LG;
                }
            }
            loadRemovedEmojiData(context);
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application instance when the scene was built with a null context.
        return mContext == null ? App.instance : mContext;
    }

    @Override
    public void loadRemovedEmojiData(Context context) {
        // Checked again inside the lock, so when several first constructions run at once, only the
        // first to enter reads the asset.
        synchronized (AbstractFilterScene.class) {
            if (mAbEmojiFilterData == null) {
                // The set is assigned only once it is filled. A failed read leaves it empty and is
                // never retried.
                Set<String> filterData = new HashSet<>();
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open(REMOVE_FILE);
                    String json = FileUtils.readFileContent(new InputStreamReader(inputStream));
                    JSONArray array = new JSONArray(json);
                    // Each array entry is added as a string, and duplicates collapse in the set.
                    for (int i = 0; i < array.length(); i++) {
                        filterData.add(array.optString(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mAbEmojiFilterData = filterData;
            }
        }
    }

    @Override
    public boolean isFilteredEmoji(String c) {
        return mAbEmojiFilterData != null && mAbEmojiFilterData.contains(c);
    }

    @Override
    public boolean shouldFilteringEmoji() {
        return true;
    }

    @Override
    public int getStyle() {
        // 1 is the same value as EmojiSceneFactory.SYSTEM_STYLE.
        return 1;
    }
}
