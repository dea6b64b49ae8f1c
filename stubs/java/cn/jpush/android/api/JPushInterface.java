package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the JPush push SDK (a push service, not rebuilt): clears the app's notifications. */
public class JPushInterface {

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
