/*
 * Turns push notifications on or off from a settings switch and from other screens. On the switch
 * path, setButtonView loads PREF_PUSH_ACTIVE (default false) and onCheckedChanged brings the
 * button in line before calling activatePush. activatePush is static, so dialogs, forms, the
 * walkthrough and the registration task can call it too. It stores the choice, starts GCM
 * registration or signals an existing one, marks the activation dialog as shown, and logs an
 * analytics event chosen by the caller's type.
 */
package de.jalbetor.MeinGalaxy.navigation.utilities.activators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogActivatePush;
import de.jalbetor.MeinGalaxy.fragments.form.FormConfirmationFragment;
import de.jalbetor.MeinGalaxy.fragments.form.FormFragment;
import de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughFragment;
import de.jalbetor.MeinGalaxy.push.RegisterPushTask;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class PushesActivator implements CompoundButton.OnCheckedChangeListener
{
    private CompoundButton mButtonView;
    private Activity mActivity;

    public PushesActivator(Activity context)
    {
        mActivity = context;
    }

    public void setButtonView(CompoundButton view)
    {
        mButtonView = view;

        SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(
                MeinGalaxyApplication.getContext().getPackageName(),
                Context.MODE_PRIVATE);

        onCheckedChanged(mButtonView, prefs.getBoolean("PREF_PUSH_ACTIVE", false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // When this object is the button's listener, setChecked re-enters this method, and only
        // the pass where button and value agree reaches activatePush.
        if (mButtonView.isChecked() != isChecked) {
            mButtonView.setChecked(isChecked);
        } else {
            activatePush(mActivity, isChecked, this);
        }
    }

    /**
     * source only selects the analytics event. An object of any other type still changes the
     * setting but tracks nothing.
     */
    public static void activatePush(Activity activity, boolean pushIsActivated, Object source)
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("PREF_PUSH_ACTIVE", pushIsActivated).apply();

        // Registration is started when either the token or the instance id is missing. When both
        // are present, only the local registrationComplete broadcast is sent.
        if (TextUtils.isEmpty(prefs.getString("push_gcm_token", ""))
            || TextUtils.isEmpty(prefs.getString("push_gcm_instance_id", "")))
        {
            new RegisterPushTask(activity).execute();
        } else {
            Log.d("GCM", "Register GCM_TOKEN in Backend, activate push notifications = " + pushIsActivated);
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(registrationComplete);
        }
        // Runs on both paths, including when push is switched off.
        PreferencesHelper.setPushActivationDialogAlreadyShown();
        GATracker tracker = GATracker.getInstance();
        if (tracker != null) {
            // Checks run in order and the first matching type wins. The last argument is "1" for
            // on and "0" for off, and the two form sources append their form id to the label,
            // giving "Active-" followed by the id.
            if (source instanceof DialogActivatePush) {
                tracker.trackEvent("push", "push_changed_by_popup", "Active", (pushIsActivated ? "1" : "0"));
            } else if (source instanceof FormFragment) {
                String id = ((FormFragment) source).getCurrentFormId();
                tracker.trackEvent("push", "push_changed_by_registration_form", "Active-" + id, (pushIsActivated ? "1" : "0"));
            } else if (source instanceof FormConfirmationFragment) {
                String id = ((FormConfirmationFragment) source).getContentFormId();
                tracker.trackEvent("push", "push_changed_by_registration_form_confirmation", "Active-" + id, (pushIsActivated ? "1" : "0"));
            } else if (source instanceof PushesActivator) {
                tracker.trackEvent("push", "push_changed_by_settings", "Active", (pushIsActivated ? "1" : "0"));
            } else if (source instanceof RegisterPushTask) {
                tracker.trackEvent("push", "push_deactivated_because_google_play_service_not_installed", "Active", (pushIsActivated ? "1" : "0"));
            } else if (source instanceof WalkthroughFragment) {
                tracker.trackEvent("push", "push_changed_by_app_tutorial", "Active", (pushIsActivated ? "1" : "0"));
            }
        }
    }
}
