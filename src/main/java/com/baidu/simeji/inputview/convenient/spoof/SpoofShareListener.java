/*
 * Share callback for spoof sticker pages. A successful share logs an event, and a failed share
 * shows the stamp_no_support message as a short toast.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.widget.Toast;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.util.IShareCompelete;
import com.baidu.simeji.util.ToastShowHandler;
import com.fly.duemojikeyboard.R;

class SpoofShareListener implements IShareCompelete {
    final SpoofStickerPage stickerPage;

    SpoofShareListener(SpoofStickerPage page) {
        stickerPage = page;
    }

    @Override
    public void onSuccess() {
        StatisticUtil.onEvent(100145);
    }

    @Override
    public void onFail() {
        ToastShowHandler.getInstance().showToast(R.string.stamp_no_support, Toast.LENGTH_SHORT);
    }
}
