/*
 * Fetches a GCM registration token on the IntentService worker thread, stores the instance ID and
 * the token in the package-named SharedPreferences, and then sends a local "registrationComplete"
 * broadcast. When a token arrives it is saved with pref_sent_token_to_server set to false; an
 * empty token or any exception saves a null token with the flag set to true. The broadcast goes
 * out on every path, so listeners can read the outcome from the preferences.
 */
package de.jalbetor.MeinGalaxy.push;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

public class RegistrationGCMIntentService extends IntentService {


    private static final String TAG = RegistrationGCMIntentService.class.getSimpleName();


    public RegistrationGCMIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("GCM", "onHandleIntent - getting GCM Token.");

        InstanceID instanceID = null;
        // SignOutReceiver reads and writes the same package-named file.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            // If getInstance or getId throws, control jumps to the catch first, so the instance ID
            // is written only when both succeed.
            instanceID = InstanceID.getInstance(this);
            preferences.edit().putString("push_gcm_instance_id", instanceID.getId()).apply();
            String gcmSenderID = "YOUR_GCM_SENDER_ID";
            String token = instanceID
                    .getToken(gcmSenderID, "GCM", null);

            // isEmpty is true for both null and an empty string, so either one counts as a failed
            // registration.
            if (TextUtils.isEmpty(token)) {
                Log.e("GCM", "onHandleIntent - Token is null!");
                preferences.edit()
                        .putString("push_gcm_token", null)
                        .putBoolean("pref_sent_token_to_server", true)
                        .commit();
            } else {
                Log.d("GCM", "onHandleIntent - GCM Registration Token available.");
                // commit writes synchronously, so the values are on disk before the broadcast
                // below goes out.
                preferences.edit()
                        .putString("push_gcm_token", token)
                        .putBoolean("pref_sent_token_to_server", false)
                        .commit();
            }
        } catch (Exception e) {
            Log.d("GCM", "onHandleIntent - failure\n" + e.toString());
            preferences.edit()
                    .putString("push_gcm_token", null)
                    .putBoolean("pref_sent_token_to_server", true)
                    .commit();
        }

        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
