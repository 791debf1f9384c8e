/*
 * Shows a native ad in a popup over a parent view while a search field is being edited. Callers
 * share one instance, give it the parent view and then call loadAd. The main provider checks the
 * switches and, when they pass, reports back through the AdLoadListener methods here. onSuccessful
 * places a window built by buildAdView at the parent's position and width, and releaseAll
 * dismisses that window and drops the provider and the data.
 */
package com.baidu.simeji.ad.scene;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.simeji.ad.AdConsts;
import com.baidu.simeji.ad.AdLog;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.ad.CommonAdData;
import com.baidu.simeji.ad.IAdViewBuilder;
import com.baidu.simeji.ad.provider.AdLoadListener;
import com.baidu.simeji.ad.provider.AdMainProvider;
import com.fly.duemojikeyboard.R;

/**
 * A native ad shown over the top of the keyboard region while a search field is edited.
 */
public class AdSearchScene extends AbsAdScene implements AdLoadListener, IAdViewBuilder {

    private static AdSearchScene sMe;

    private AdMainProvider mAdProvider;
    private View mParentView;
    private CommonAdData mAdData;
    private PopupWindow mAdWindow;

    private AdSearchScene(Context context) {
        super(context);
    }

    /**
     * Lazy creation with a double check under the class lock; the context of the first caller is
     * kept for every later call.
     */
    public static AdSearchScene getInstance(Context context) {
        if (sMe == null) {
            synchronized (AdSearchScene.class) {
                if (sMe == null) {
                    sMe = new AdSearchScene(context);
                }
            }
        }
        return sMe;
    }

    /**
     * Masks imeOptions with the action bits plus the no-enter-action flag, so only a plain search
     * action passes; a search field that also sets IME_FLAG_NO_ENTER_ACTION gives a different
     * masked value and fails.
     */
    public static boolean filter(Context context, EditorInfo editorInfo) {
        return EditorInfo.IME_ACTION_SEARCH == (editorInfo.imeOptions
                & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
    }

    /**
     * Returns this so calls can be chained, e.g. setParentView(view).loadAd().
     */
    public AdSearchScene setParentView(View parentView) {
        mParentView = parentView;
        return this;
    }

    @Override
    public void loadAd() {
        // A new provider is made on each load; when filter is false nothing is loaded and no
        // listener method is called.
        mAdProvider = new AdMainProvider(mContext, AdConsts.AdScene.SEARCH);
        if (mAdProvider.filter()) {
            mAdProvider.setAdListener(this);
            mAdProvider.loadAd();
        }
    }

    @Override
    public void releaseAll() {
        if (mAdWindow != null) {
            mAdWindow.dismiss();
            mAdWindow = null;
        }
        if (mAdProvider != null) {
            mAdProvider.clean();
            mAdProvider = null;
        }
        mAdData = null;
    }

    @Override
    public void onSuccessful(CommonAdData data) {
        // Without a window token the parent is not attached, so the popup has nothing to anchor to
        // and the loaded ad is dropped.
        if (mParentView == null || mParentView.getWindowToken() == null) {
            AdLog.logW("search ad loaded without a keyboard to show it");
            return;
        }
        // mAdData must be set before buildAdView runs, since that method reads the title,
        // description and action text from it.
        mAdData = data;
        int[] location = new int[2];
        mParentView.getLocationInWindow(location);
        // The popup sits at the parent's window position, is as wide as the parent and wraps its
        // content in height.
        mAdWindow = AdUtils.popupAdWin(mParentView, buildAdView(), Gravity.TOP | Gravity.LEFT,
                location[0], location[1], mParentView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        onShow(data.adData);
    }

    @Override
    public void onFailed(Object error) {
        AdLog.logW("search ad failed, " + error);
    }

    @Override
    public void onClick(Object adData) {
    }

    @Override
    public void onShow(Object adData) {
        AdLog.logI("search ad shown");
    }

    @Override
    public View buildAdView() {
        View view = View.inflate(mContext, R.layout.ad_search_view, null);
        ((TextView) view.findViewById(R.id.ad_title)).setText(mAdData.title);
        ((TextView) view.findViewById(R.id.ad_description)).setText(mAdData.description);
        ((TextView) view.findViewById(R.id.ad_action)).setText(mAdData.actionText);
        return view;
    }
}
