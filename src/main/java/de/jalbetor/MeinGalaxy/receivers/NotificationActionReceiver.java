/*
 * Handles notification click and delete actions. Both cancel the notification whose ID is in the
 * extra, or ID 0 when the extra is absent, and a click also opens LoginActivity with the original
 * extras.
 */
package de.jalbetor.MeinGalaxy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.util.GalaxyNotificationManager;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int notificationID = 0;

        if ("action.notification.click".equals(intent.getAction())
                || "action.notification.delete".equals(intent.getAction())) {
            notificationID = intent.getIntExtra("extra.notification.id", 0);
            GalaxyNotificationManager.getInstance().cancelNotifications(notificationID);
        }

        if ("action.notification.click".equals(intent.getAction())) {
            Intent toLogin = new Intent(context, LoginActivity.class);
            toLogin.putExtras(intent.getExtras());
            // Setting the action to the ID lets LoginActivity read which notification was clicked.
            toLogin.setAction(notificationID + "");
            // NEW_TASK is needed to start an activity from a receiver's context, and SINGLE_TOP
            // reuses a LoginActivity already on top instead of stacking another one.
            toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(toLogin);
        }
    }
}
