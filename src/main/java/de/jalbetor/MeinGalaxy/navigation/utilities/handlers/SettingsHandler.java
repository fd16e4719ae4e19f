/*
 * Reads settings-screen info from the package-named private preferences and from build constants.
 */
package de.jalbetor.MeinGalaxy.navigation.utilities.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.jalbetor.MeinGalaxy.BuildConfig;

public class SettingsHandler
{
    private SharedPreferences mSharedPreferences;

    public SettingsHandler(Activity activity)
    {
        this.mSharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);;
    }

    public String getWatchConnectionInfo()
    {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString("CONNECTED_TO_WATCH", "");
        } else {
            return null;
        }
    }

    public String getUid()
    {
        // Yields the stored device id (or empty) followed by the version name and code, in the
        // form "abc, V: <name> (<code>)".
        return this.mSharedPreferences.getString("PREF_UDID", "") + ", V: " + BuildConfig.VERSION_NAME + " (" + String.valueOf(BuildConfig.VERSION_CODE) + ")";
    }

    public boolean isUatBuildVersion()
    {
        boolean isUatVersion = false;
        // Any non-empty build type other than release, compared ignoring case, counts as UAT:
        // "debug" gives true, "Release" gives false, and an empty type gives false.
        if (!TextUtils.isEmpty(BuildConfig.BUILD_TYPE) && !BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")) {
            isUatVersion = true;
        }
        return isUatVersion;
    }
}
