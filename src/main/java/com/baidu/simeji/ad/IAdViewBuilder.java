/*
 * Single-method contract for objects that create an ad's view on request.
 */
package com.baidu.simeji.ad;

import android.view.View;

public interface IAdViewBuilder {
    View buildAdView();
}
