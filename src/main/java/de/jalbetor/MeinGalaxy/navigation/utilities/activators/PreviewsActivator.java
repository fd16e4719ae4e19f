/*
 * Binds a compound button to the stored PREF_PREVIEWS_ACTIVATED flag in the package-named private
 * preferences. setButtonView must run first. It keeps the button and pushes the stored value
 * through onCheckedChanged, which either moves the button to that state or, once button and value
 * agree, writes the value back.
 */
package de.jalbetor.MeinGalaxy.navigation.utilities.activators;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.navigation.Constants;

public class PreviewsActivator implements CompoundButton.OnCheckedChangeListener
{
    protected String mTitle = MeinGalaxyApplication.getContext().getString(R.string.navigation_preview_item);
    public Constants.NavigationItemType mType = Constants.NavigationItemType.ACTIVATE_PREVIEWS;

    protected CompoundButton mButtonView;

    public void setButtonView(CompoundButton view)
    {
        mButtonView = view;

        SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(
                MeinGalaxyApplication.getContext().getPackageName(),
                Context.MODE_PRIVATE);

        // The stored default is false, so a fresh install starts with previews off.
        onCheckedChanged(mButtonView, prefs.getBoolean("PREF_PREVIEWS_ACTIVATED", false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Compares against the kept button, not the passed one. When this object is the button's
        // listener, setChecked calls back here with the matching state, and the write happens on
        // that second pass.
        if (mButtonView.isChecked() != isChecked) {
            mButtonView.setChecked(isChecked);
        } else {
            SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(
                    MeinGalaxyApplication.getContext().getPackageName(),
                    Context.MODE_PRIVATE);
            prefs.edit().putBoolean("PREF_PREVIEWS_ACTIVATED", isChecked).apply();
        }
    }
}
