package com.baidu.simeji.ad.scene;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.baidu.simeji.ad.AdConsts;
import com.baidu.simeji.ad.AdLog;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.ad.CommonAdData;
import com.baidu.simeji.ad.provider.AdLoadListener;
import com.baidu.simeji.ad.provider.AdMainProvider;

public class AdSugScene extends AbsAdScene implements AdLoadListener {

    private static AdSugScene sMe;

    private AdMainProvider mAdProvider;

    private String mSug;
    private long mSugReqTime;

    private AdSugScene(Context context) {
        super(context);
    }

    private AdConsts.AdScene mScene = AdConsts.AdScene.PRE_SUG;

    public static AdSugScene getInstance(Context context) {

        if (sMe == null) {
            synchronized (AdSugScene.class) {
                if (sMe == null) {
                    sMe = new AdSugScene(context);
                }
            }
        }

        return sMe;
    }

    public static AdSugScene obtainInstance(Context context) {
        return new AdSugScene(context);
    }

    public static boolean filter(Context context, EditorInfo editorInfo) {
        if ("com.android.vending".equals(editorInfo.packageName)
                && EditorInfo.IME_ACTION_SEARCH == (editorInfo.imeOptions
                & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION))) {
            return true;
        }
        return false;
    }


    @Override
    public void releaseAll() {

    }

    @Override
    public void onSuccessful(CommonAdData data) {

    }

    @Override
    public void onFailed(Object error) {

    }

    @Override
    public void onClick(Object adData) {

    }

    @Override
    public void onShow(Object adData) {

    }

    @Override
    public void loadAd() {
        if(sugCheck()) {
            if (!AdUtils.languageCheck(mContext, mScene)) {
                AdLog.logE("Language check failed!");
                return;
            }
            mAdProvider = new AdMainProvider(mContext, mScene);
            if (mAdProvider.filter()) {
                mAdProvider.setAdListener(this);
                mAdProvider.putExtraMessage("extra_msg_key_sug", mSug);
                mSugReqTime = System.currentTimeMillis();
                mAdProvider.loadAd();
            }
        }
    }

    private boolean sugCheck() {
        boolean check = true;
        if(TextUtils.isEmpty(mSug) || mSug.length() < 2 || System.currentTimeMillis() - mSugReqTime < 1000) {
            check = false;
        }
        return check;
    }

    public AdSugScene setSug(String sug) {
        mSug = sug;
        return this;
    }

    public AdSugScene setScene(AdConsts.AdScene scene) {
        mScene = scene;
        return this;
    }

}
