package com.baidu.simeji.alive;

import android.util.Log;

class TickTockRunnable implements Runnable {

    final KeepAliveCenter center;

    TickTockRunnable(KeepAliveCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        Log.i(KeepAliveCenter.TICK_TOCK, "I'm alive");
        if (center.mHandler!=null) {
            center.mHandler.postDelayed(this, 2000);
        }
    }
}
