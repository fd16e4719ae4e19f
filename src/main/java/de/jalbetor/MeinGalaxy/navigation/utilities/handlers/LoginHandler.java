/*
 * Answers login questions from the PREF_EMAIL value, which is read once when the handler is built,
 * and starts login or logout flows for the given activity. A login or logout after construction is
 * not seen until a new handler is made.
 */
package de.jalbetor.MeinGalaxy.navigation.utilities.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;

public class LoginHandler
{
    private Activity mActivity;
    private String mEmail;

    public LoginHandler(Activity activity)
    {
        this.mActivity = activity;
        this.mEmail = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                      .getString("PREF_EMAIL", null);
    }

    public boolean isUserLogged()
    {
        // Both a missing (null) and an empty email count as logged out.
        return !TextUtils.isEmpty(mEmail);
    }

    public String getUserEmail()
    {
        return mEmail;
    }

    public void userLogin()
    {
        mActivity.startActivity(new Intent(mActivity.getApplicationContext(), LoginActivity.class));
        mActivity.finish();
    }

    public void userLogout()
    {
        NavigationUtil.performLogout(mActivity);
    }
}
