package com.baidu.simeji.ad.provider;

import com.baidu.simeji.ad.CommonAdData;

/**
 * What became of an ad request, on the main thread.
 */
public interface AdLoadListener {
    void onSuccessful(CommonAdData data);

    void onFailed(Object error);

    void onClick(Object adData);

    void onShow(Object adData);
}
