package com.baidu.simeji.alive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.simeji.common.statistic.StatisticUtil;

public class KeepAliveCenter {
    public static final String TAG = "KeepAliveCenter";
    public static final String TICK_TOCK = "TickTock";
    private static KeepAliveCenter sMe;

    private Service mTempService;
    private Service mAliveService;

    private KeepAliveCenter() {
        StatisticUtil.onEvent(100298);
    }

    public static KeepAliveCenter getInstance() {
        if (sMe == null) {
            sMe = new KeepAliveCenter();
        }
        return sMe;
    }

    public void startService(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //start JobService
            AlivejobService.startService(context);
        } else {
            WakeUpService.startService(context);
            TempService.startService(context);
        }
    }

    public void setTempService(Service service) {
        mTempService = service;
    }

    public void setAliveService(Service service) {
        mAliveService = service;
    }

    public void setDoubleForegroundService() {
        if (mTempService != null && mAliveService != null) {
            mAliveService.startForeground(-2, new Notification());
            mTempService.startForeground(-2, new Notification());
            mTempService.stopSelf();
        }
    }

    public void tickTock() {
    }

    private HandlerThread mThread;
    Handler mHandler;
}
