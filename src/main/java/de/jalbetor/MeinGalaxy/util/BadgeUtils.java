package de.jalbetor.MeinGalaxy.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number on the app's launcher icon, set through the launcher's BADGE_COUNT_UPDATE broadcast,
 * which names the app's launcher activity.
 */
public class BadgeUtils {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_BADGE_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_BADGE_CLASS_NAME = "badge_count_class_name";

    /**
     * @throws IllegalArgumentException when the app has no launcher activity to carry a badge.
     */
    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcherActivity = launchIntent != null ? launchIntent.getComponent() : null;
        if (launcherActivity == null) {
            throw new IllegalArgumentException("No launcher activity for " + context.getPackageName());
        }

        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, count);
        intent.putExtra(EXTRA_BADGE_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(EXTRA_BADGE_CLASS_NAME, launcherActivity.getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
