package com.baidu.simeji.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the app's notifications; each obtained id is new, so notifications do not replace each
 * other.
 */
public class NotificationHelper {

    private static final AtomicInteger sNotificationId = new AtomicInteger(1000);

    public static int obtainNotificationId() {
        return sNotificationId.incrementAndGet();
    }

    public static void showNotification(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }
}
