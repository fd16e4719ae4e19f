package de.jalbetor.MeinGalaxy.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.NavigationActivity;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PushesActivator;

/**
 * Checks Google Play Services and, if they are available, starts RegistrationGCMIntentService. It
 * is started by activatePush when no token or instance ID is stored.
 */
public class RegisterPushTask extends AsyncTask<Void, Void, Void>
{

    private Activity mActivity = null;
    private SharedPreferences mPreferences;

    public RegisterPushTask(Activity context)
    {

        this.mActivity = context;
        mPreferences = MeinGalaxyApplication.getContext().getSharedPreferences(
                MeinGalaxyApplication.getContext().getPackageName(),
                Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Log.d("GCM", "RegisterPushTask is started");
        try {
            // Looper.prepare throws RuntimeException on a thread that already has a looper. That
            // case is logged and the task goes on.
            Looper.prepare();
        } catch (RuntimeException e) {// no problem here
            Log.e("GCM", "Error while preparing Looper: " + e);
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {

        // Check for Google Play services
        Log.d("GCM", "Register to GCM - CheckForPlayServices");
        if (checkPlayServices()) {
            Log.d("GCM", "Register to GCM - Google Play Services available.");
            // Start the GCM registration service
            Intent intent = new Intent(mActivity, RegistrationGCMIntentService.class);
            // Only starts the service; the registration itself happens there.
            mActivity.startService(intent);
        } else {
            Log.d("GCM", "Register to GCM - Google PlayServices error.");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        Log.d("GCM", "RegisterPushTask is finished");
    }

    /**
     * Checks that Google Play Services are available. If the error is resolvable by the user,
     * the error dialog of Google Play Services is shown; otherwise push gets deactivated.
     */

    private boolean checkPlayServices()
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(mActivity);
        // Any result other than SUCCESS returns false, so no registration is started.
        if (result != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(result)) {
                // This runs in doInBackground, so the dialog is built and shown on the UI thread.
                mActivity.runOnUiThread(() -> {
                    try {
                        // 9000 is the request code for the dialog. A failure to show it is only
                        // logged.
                        apiAvailability.getErrorDialog(mActivity, result, 9000)
                                .show();
                    } catch (Exception e) {
                        Log.e("GCM", e.toString());
                    }
                });
            } else {
                Log.e("GCM", "This device does not support by PlayServices.");
                // Only acts when push was on.
                if (mPreferences.getBoolean("PREF_PUSH_ACTIVE", false)) {
                    // if the device has no google services available, push has to be deactivated
                    if (mActivity != null && mActivity instanceof NavigationActivity) {
                        // Only for a NavigationActivity: passes this task as source, so the
                        // "push_deactivated_because_google_play_service_not_installed" event is
                        // tracked, and a toast follows on the UI thread.
                        PushesActivator.activatePush(mActivity, false, this);
                        mActivity.runOnUiThread(() -> Toast.makeText(MeinGalaxyApplication.getContext(), R.string.error_message_google_play_services_unavailable, Toast.LENGTH_LONG).show());
                    }
                    // Written for any activity, so the flag ends up false even without the
                    // tracking and toast.
                    mPreferences.edit().putBoolean("PREF_PUSH_ACTIVE", false).apply();
                }
            }
            return false;
        }
        return true;
    }

}
