package com.baidu.simeji.ad.provider;

import android.content.Context;

import com.baidu.simeji.ad.AdConsts;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads ads of one source for a scene and reports them to its listener; extra messages carry what
 * a scene hands to the source (e.g. the text an ad is asked for).
 */
public abstract class AbsAdProvider {

    protected Context mContext;
    protected AdConsts.AdScene mAdScene;
    protected AdLoadListener mAdLoadListener;
    protected final Map<String, Object> mExtraMessages = new HashMap<>();

    public AbsAdProvider(Context context, AdConsts.AdScene scene) {
        mContext = context;
        mAdScene = scene;
    }

    public abstract void loadAd();

    /**
     * Whether an ad may be loaded now.
     */
    public abstract boolean filter();

    public abstract void clean();

    public Object getExtraMessage(String key) {
        return mExtraMessages.get(key);
    }

    public void putExtraMessage(String key, Object value) {
        mExtraMessages.put(key, value);
    }

    public void clearExtraMessage() {
        mExtraMessages.clear();
    }

    public void setAdListener(AdLoadListener listener) {
        mAdLoadListener = listener;
    }

    public void removeAdListener() {
        mAdLoadListener = null;
    }
}
