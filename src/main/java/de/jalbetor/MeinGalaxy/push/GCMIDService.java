package de.jalbetor.MeinGalaxy.push;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Any change of the instance ID token repeats the whole registration in
 * RegistrationGCMIntentService.
 */
public class GCMIDService extends InstanceIDListenerService
{

    /**
     * Called when the InstanceID token is refreshed; starts the registration service again.
     */
    @Override
    public void onTokenRefresh()
    {
        Log.i("GCM", "onTokenRefresh");

        Intent intent = new Intent(this, RegistrationGCMIntentService.class);
        startService(intent);
    }
}
