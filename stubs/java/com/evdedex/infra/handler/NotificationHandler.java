// Stand-in for the chat SDK's NotificationHandler (posts the chat notification): only the members the bundled SDK files call.
package com.evdedex.infra.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHandler {

    private static final String CHANNEL_ID = "lp_messaging_channel";

    private final Context context;
    private final String title;
    private final String message;
    private int iconResourceId;

    public NotificationHandler(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public NotificationHandler setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
        return this;
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messaging", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(CHANNEL_ID, 0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconResourceId != 0 ? iconResourceId : android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .build());
    }

    public static void hideNotification(Context context, String brandId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(CHANNEL_ID, 0);
    }
}
