/*
 * Binds a compound button to the analyticsTrackingEnabled preference, so tracking counts as on
 * until it is switched off. setButtonView must run before any callback. It keeps the button and
 * routes the stored value through onCheckedChanged, which aligns the button first and calls the
 * static activateTracking once both agree.
 */
package de.jalbetor.MeinGalaxy.navigation.utilities.activators;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;

public class TrackingActivator implements CompoundButton.OnCheckedChangeListener
{
    private CompoundButton mButtonView;
    private Activity mActivity;

    public TrackingActivator(Activity context)
    {
        mActivity = context;
    }

    public void setButtonView(CompoundButton view)
    {
        mButtonView = view;

        SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(
                MeinGalaxyApplication.getContext().getPackageName(),
                Context.MODE_PRIVATE);

        // Unlike the push and preview flags, the default here is true.
        onCheckedChanged(mButtonView, prefs.getBoolean("analyticsTrackingEnabled", true));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (mButtonView.isChecked() != isChecked) {
            mButtonView.setChecked(isChecked);
        } else {
            activateTracking(mActivity, isChecked);
        }
    }

    /**
     * Only writes the preference.
     */
    public static void activateTracking(Activity activity, boolean trackingIsActivated)
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("analyticsTrackingEnabled", trackingIsActivated).apply();
    }
}
