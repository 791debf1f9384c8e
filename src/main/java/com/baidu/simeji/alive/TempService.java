package com.baidu.simeji.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class TempService extends Service {

    public static void startService(Context context) {
        Intent intent = new Intent(context, TempService.class);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeepAliveCenter.getInstance().setTempService(this);
        KeepAliveCenter.getInstance().setDoubleForegroundService();
        return super.onStartCommand(intent, flags, startId);
    }
}
