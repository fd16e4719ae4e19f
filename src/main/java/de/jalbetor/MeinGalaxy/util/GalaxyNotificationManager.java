package de.jalbetor.MeinGalaxy.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.NotificationBigViewCreater;
import de.jalbetor.MeinGalaxy.receivers.NotificationActionReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows push messages as notifications. A tap or a dismissal reaches NotificationActionReceiver
 * (actions {@link #ACTION_CLICK} and {@link #ACTION_DELETE}, the notification id in
 * {@link #EXTRA_NOTIFICATION_ID}); the tap intent carries the push data in the EXTRA_CONTENT_*
 * extras that LoginActivity and MainActivity read.
 */
public class GalaxyNotificationManager {

    private static final String TAG = GalaxyNotificationManager.class.getSimpleName();

    public static final String ACTION_CLICK = "action.notification.click";
    public static final String ACTION_DELETE = "action.notification.delete";
    public static final String EXTRA_NOTIFICATION_ID = "extra.notification.id";

    private static final String CHANNEL_ID = "meingalaxy_push";
    private static final int IMAGE_TIMEOUT_MS = 10000;

    private static GalaxyNotificationManager sInstance;

    public static synchronized GalaxyNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new GalaxyNotificationManager();
        }
        return sInstance;
    }

    /**
     * Builds and posts the notification of a push. Loads the images from the network, so it must
     * not run on the main thread.
     *
     * @param url    the push url; its last path segment is the content id
     * @param deep   "true" when a tap opens the content
     * @param img    url of the icon, may be empty
     * @param bigImg url of the banner of the big view, may be empty
     */
    public void sendNotification(String title, String msg, String url, String deep, String img, String bigImg) {
        Context context = MeinGalaxyApplication.getContext();
        // Unique enough for notifications shown side by side; also the request code of both
        // PendingIntents, so their extras are not shared with another notification's.
        int notificationId = (int) (System.currentTimeMillis() & Integer.MAX_VALUE);

        Intent click = actionIntent(context, ACTION_CLICK, notificationId);
        click.putExtra("EXTRA_CONTENT_HEADLINE", title);
        click.putExtra("EXTRA_CONTENT_DEEPLINK", deep);
        click.putExtra("EXTRA_CONTENT_ID", url.substring(url.lastIndexOf("/") + 1));
        click.putExtra("EXTRA_CONTENT_URL", url);
        Intent delete = actionIntent(context, ACTION_DELETE, notificationId);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        int smallIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Bitmap icon = loadBitmap(img);
        Bitmap banner = loadBitmap(bigImg);
        NotificationBigViewCreater bigView = new NotificationBigViewCreater(context.getPackageName(), title, msg,
                BitmapFactory.decodeResource(context.getResources(), smallIcon), icon, banner, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setCustomBigContentView(bigView.createNotificationBigView())
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, delete, flags))
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    public void cancelNotifications(int notificationId) {
        NotificationManagerCompat.from(MeinGalaxyApplication.getContext()).cancel(notificationId);
    }

    private static Intent actionIntent(Context context, String action, int notificationId) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return intent;
    }

    /**
     * @return the image, or null for an empty url or when it cannot be loaded.
     */
    private static Bitmap loadBitmap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(IMAGE_TIMEOUT_MS);
            connection.setReadTimeout(IMAGE_TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "image of the notification not loaded: " + imageUrl, e);
            return null;
        }
    }
}
