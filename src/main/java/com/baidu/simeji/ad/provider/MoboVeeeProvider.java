package com.baidu.simeji.ad.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.simeji.ad.AdConsts;
import com.baidu.simeji.ad.AdLog;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.ad.CommonAdData;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.PackageUtils;
import com.baidu.simeji.common.util.WorkerThreadPool;
import com.jinghai.a.c;
import com.jinghai.a.d;
import com.jinghai.won.io.DoLn;
import com.jinghai.won.io.NtLn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoboVeeeProvider extends AbsAdProvider {

    c mAd;
    d mSuperAds;

    public MoboVeeeProvider(Context context, AdConsts.AdScene scene) {
        super(context, scene);
    }

    @Override
    public void loadAd() {
        if (AdConsts.AdScene.SEARCH == mAdScene) {
            try {
                loadNativeAd();
            } catch (Exception e) {
                AdLog.logE(e);
            }
        } else if (AdConsts.AdScene.PRE_SUG == mAdScene || AdConsts.AdScene.SEARCH_SUG == mAdScene) {
            final Object extraMessage = getExtraMessage("extra_msg_key_sug");
            AdLog.logD("mobovee provider load ad, sug -- " + extraMessage);
            if (extraMessage instanceof String) {
                WorkerThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StatisticUtil.onEvent(200168, mAdScene == AdConsts.AdScene.PRE_SUG ?
                                    "pre_sug" : "search_sug");
                            AdLog.logI("sug URL -- " + buildSugUrl(extraMessage.toString()));
                            String response = new HttpFetcher(buildSugUrl(extraMessage.toString())).fetch();
                            AdLog.logD("sug server response -- " + response);
                            List<String> list = obtainPkgList(response);
                            list = checkPkgList(list);
                            loadSugAd(list);
                        } catch (Exception e) {
                            AdLog.logE(e);
                        }
                    }
                }, true);

            }
        }
    }

    final void loadSugAd(List<String> pkgList) {
        if (null != pkgList) {
            AdLog.logD("pkg size -- " + pkgList.size());
            mSuperAds = new d();
            mSuperAds.a(mContext, -1, new NtLn() {

                @Override
                public void onLoaded() {
                    AdLog.normalStatistic(mAdScene, AdConsts.AdType.MOBOVEE, AdLog.StatisticAction.FILL);
                    int count = mSuperAds.a();
                    AdLog.logI("load sucessful, offer count -- " + count + " , scene -- " + mAdScene.name());
                    for (int i = 0; i < count; i++) {
                        AdLog.logI("offer title -- " + mSuperAds.b(i) + " / icon -- " + mSuperAds.a(i));
                    }
                }

                @Override
                public void onError(int code) {
                    AdLog.logE("sug ad load ERROR ---" + code);
                }
            });

            AdLog.normalStatistic(mAdScene, AdConsts.AdType.MOBOVEE, AdLog.StatisticAction.REQ);
            mSuperAds.a(pkgList);
        }
    }

    final List<String> checkPkgList(List<String> originList) {
        List<String> resultList = null;
        if (null != originList && originList.size() > 0) {
            for (String packageName : originList) {
                if (!PackageUtils.checkAppExist(mContext, packageName)) {
                    if (null == resultList) {
                        resultList = new ArrayList<>();
                    }
                    resultList.add(packageName);
                    AdLog.logD("sug pkg after filter + " + packageName);
                }
            }
        }

        return resultList;
    }

    private void loadNativeAd() {

        if(null != mAd) {
            mAd.d();
        }
        AdLog.logD("mobovee native load");
        AdLog.normalStatistic(mAdScene, AdConsts.AdType.MOBOVEE, AdLog.StatisticAction.REQ);
        mAd = new c(mContext.getApplicationContext(), AdConsts.optPid(mContext, mAdScene), 2);
        mAd.a(new DoLn() {
            @Override
            public void onInstall(String packageName) {

            }

            @Override
            public void onLoaded() {
                AdLog.normalStatistic(mAdScene, AdConsts.AdType.MOBOVEE, AdLog.StatisticAction.FILL);

                if (mAdLoadListener != null && null != mAd) {

                    AdLog.logI("native ad loaded");
                    mAd.h();

                    CommonAdData data = new CommonAdData();
                    data.isNativeAd = true;
                    data.adType = AdConsts.AdType.MOBOVEE;
                    data.adScene = mAdScene;

                    data.title = mAd.c();
                    data.icon = mAd.i();
                    data.description = mAd.g();
                    String actionText = mAd.e();
                    actionText = TextUtils.isEmpty(actionText) ? "Get" : actionText;// 判空
                    data.actionText = actionText;
                    float rating = 0F;// 默认值
                    try {
                        rating = mAd.f();
                    } catch (Exception e) {

                    }
                    data.rating = rating;
                    data.adData = mAd;
                    AdLog.logD(data.toString());
                    mAdLoadListener.onSuccessful(data);
                }

            }

            @Override
            public void onError(int code) {
                AdLog.logE("native ad load error, " + code);
                if (mAdLoadListener != null) {
                    AdLog.normalStatistic(mAdScene, AdConsts.AdType.MOBOVEE, AdLog.StatisticAction.ERROR);
                    mAdLoadListener.onFailed(code);
                }
            }

            @Override
            public void onClick() {
                if(mAdLoadListener != null){
                    AdLog.normalStatistic(mAdScene, AdConsts.AdType.MOBOVEE, AdLog.StatisticAction.CLICK);
                    mAdLoadListener.onClick(mAd);
                }
            }
        });

        mAd.b();

    }

    @Override
    public boolean filter() {
        if (!AdUtils.getSDKSwitch(mContext, mAdScene, AdConsts.AdType.MOBOVEE)) {
            AdLog.logD(mAdScene.name() + " mobovee : sdk switch OFF !");
        } else if (!AdUtils.isFreqHit(mContext, AdConsts.AdType.MOBOVEE, mAdScene, true)) {
            AdLog.logD(mAdScene.name() + " mobovee : freq check FAILED !");
        } else {
            AdLog.logD(mAdScene.name() + " mobovee : filter pass !");
            return true;
        }
        return false;
    }

    @Override
    public void clean() {
        mAd = null;
        clearExtraMessage();
        removeAdListener();
    }

    final String buildSugUrl(String sug) {
        String url = "https://www.sug-host.example/smallapp/search/androidI18n/sugDetail";
        url += "?sug=" + Uri.encode(sug);
        url += "&tag=gp";
        url += "&device=android";
        url += "&lang=" + AdUtils.getCurLangStr(mContext);
        url += "&pid=" + (mAdScene == AdConsts.AdScene.SEARCH_SUG ? "search_sug" : "pre_sug");
        url += "&app_version=1029";
        url += "&system_version=" + Build.VERSION.SDK_INT;

        return url;
    }

    final List<String> obtainPkgList(String response) {
        List<String> pkgList = null;
        try {
            JSONObject rootJson = new JSONObject(response);
            JSONObject dataJson = rootJson.optJSONObject("data");
            JSONArray pkgArray = dataJson.optJSONArray("package");

            for (int i = 0; i < pkgArray.length(); i++) {
                if (null == pkgList) {
                    pkgList = new ArrayList<>();
                }
                pkgList.add(pkgArray.getString(i));
                AdLog.logI("pkg " + i + " : " + pkgArray.getString(i));
            }

        } catch (Exception e) {
            AdLog.logE(e);
            pkgList = null;
        }
        return pkgList;
    }

}
