/*
 * Handles both the notification's click and delete broadcasts in one receiver. A click reads the
 * JSON in the "extra_notification_data" extra and starts an ACTION_VIEW intent for its "data"
 * field. An empty or missing field does nothing.
 */
package com.baidu.simeji.common.push;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps and dismissals of the server's notifications (MessageService.showNotification): a tap
 * opens the "data" link of the notification's server intent.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICK = "com.baidu.simeji.common.push.ACTION.NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than ACTION_CLICK, including the delete intent, is only logged as a
        // dismissal.
        if (!ACTION_CLICK.equals(intent.getAction())) {
            Log.d(MessageService.TAG, "notification dismissed");
            return;
        }
        Log.d(MessageService.TAG, "notification clicked " + intent.getStringExtra("id"));
        try {
            String data = new JSONObject(intent.getStringExtra("extra_notification_data")).optString("data");
            if (!TextUtils.isEmpty(data)) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                // A receiver's context is not an activity, so startActivity needs
                // FLAG_ACTIVITY_NEW_TASK here.
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(view);
            }
        } catch (JSONException | ActivityNotFoundException e) {
            // Bad JSON, or no app able to open the link, only prints the trace; the user sees
            // nothing.
            e.printStackTrace();
        }
    }
}
