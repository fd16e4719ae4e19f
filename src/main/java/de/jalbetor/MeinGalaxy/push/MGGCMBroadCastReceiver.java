/*
 * Reacts to the end of a GCM registration attempt by checking the pref_sent_token_to_server flag.
 * On a failed attempt it clears the token and, if push was on, turns it off with a toast. It then
 * always calls AppHelper.sendRegistrationIdToBackend.
 */
package de.jalbetor.MeinGalaxy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.util.AppHelper;

public class MGGCMBroadCastReceiver extends BroadcastReceiver
{


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("GCM", "PushRegister - GCM Registration finished BroadCastReceiver - onReceive");

        SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(
                MeinGalaxyApplication.getContext().getPackageName(),
                Context.MODE_PRIVATE);

        // Check if the last try of getting a token failed
        boolean errorWithGetToken = prefs.getBoolean("pref_sent_token_to_server", false); // If there was an error with getting a token ...
        // A true flag is read as a failed last attempt. It is reset to false here, so the next
        // broadcast does not repeat the toast and cleanup.
        if (errorWithGetToken) {

            Log.i("GCM", "PushRegister - Registration for gcm push notifications has failed on the last attempt!");
            if (prefs.getBoolean("PREF_PUSH_ACTIVE", false)) {
                Toast.makeText(MeinGalaxyApplication.getContext(), "Bei der Registrierung für Push Notifications ist ein Fehler aufgetreten.", Toast.LENGTH_LONG).show();
                prefs.edit().putBoolean("PREF_PUSH_ACTIVE", false).apply();
            }

            // Remove old instance token because it was invalid
            prefs.edit().putBoolean("pref_sent_token_to_server", false).putString("push_gcm_token", "").apply();
        } else {
            Log.i("GCM", "PushRegister - App token has been sent to GCM server successfully.");
        }


        // Send registration ID to backend
        Log.d("GCM", "PushRegister - Now register push in backend: push activated = " + prefs.getBoolean("PREF_PUSH_ACTIVE", false));
        // Runs on both branches, after the preference writes above. The preceding log line already
        // shows PREF_PUSH_ACTIVE after any reset.
        AppHelper.sendRegistrationIdToBackend();
    }
}
