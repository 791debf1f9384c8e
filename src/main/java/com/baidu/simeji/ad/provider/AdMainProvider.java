package com.baidu.simeji.ad.provider;

import android.content.Context;

import com.baidu.simeji.ad.AdConsts;
import com.baidu.simeji.ad.AdLog;
import com.baidu.simeji.ad.AdUtils;

/**
 * The provider the scenes use: passes when the global and the scene's switches are on and the
 * source passes, and loads from that source (MOBOVEE, the only one).
 */
public class AdMainProvider extends AbsAdProvider {

    private final MoboVeeeProvider mMoboVeeeProvider;

    public AdMainProvider(Context context, AdConsts.AdScene scene) {
        super(context, scene);
        mMoboVeeeProvider = new MoboVeeeProvider(context, scene);
    }

    @Override
    public boolean filter() {
        if (!AdUtils.getAdSwitch(mContext)) {
            AdLog.logD("main switch OFF !");
        } else if (!AdUtils.getAdSceneSwitch(mContext, mAdScene)) {
            AdLog.logD(mAdScene.name() + " switch OFF !");
        } else {
            return mMoboVeeeProvider.filter();
        }
        return false;
    }

    @Override
    public void loadAd() {
        mMoboVeeeProvider.setAdListener(mAdLoadListener);
        mMoboVeeeProvider.mExtraMessages.putAll(mExtraMessages);
        mMoboVeeeProvider.loadAd();
    }

    @Override
    public void clean() {
        mMoboVeeeProvider.clean();
        clearExtraMessage();
        removeAdListener();
    }
}
