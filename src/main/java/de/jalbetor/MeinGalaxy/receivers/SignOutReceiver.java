/*
 * Removes the stored email, UDID and user ID from the package-named SharedPreferences when the
 * account sign-out broadcast arrives, and ignores any other action.
 */
package de.jalbetor.MeinGalaxy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SignOutReceiver extends BroadcastReceiver {

    /**
     * The two literals join into the full action name that onReceive compares against.
     */
    private static final String SIGNOUT_COMPLETED = "android.intent.action" +
            ".SAMSUNGACCOUNT_SIGNOUT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SIGNOUT_COMPLETED.equals(intent.getAction())) {
            // Clean up user specific data when samsung account signs out
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // apply writes in the background, so onReceive returns without waiting for the disk.
            preferences.edit()
                    .remove("PREF_EMAIL")
                    .remove("PREF_UDID")
                    .remove("pref.samsung.user.id")
                    .apply();
        }
    }
}
