package de.jalbetor.MeinGalaxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import de.jalbetor.MeinGalaxy.ServerTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Helpers of the login job tests. The vendor account app is played as BUILD.md says: an installed
 * package, an account of its type, and the results of the activities the login screen starts.
 */
public abstract class LoginTest extends ServerTest {

    static final String ACCOUNT_APP = "com.osp.app.signin";
    static final String ADD_ACCOUNT = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    static final String TOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    static final String MAIL = "max@example.com";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static LoginActivity start() {
        return start(new Intent(app(), LoginActivity.class));
    }

    static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Started, and the device check has offered the buttons. */
    static LoginActivity startWithButtons() {
        LoginActivity activity = start();
        waitUntil(() -> activity.findViewById(de.jalbetor.MeinGalaxy.R.id.login_window).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A user's tap: only a shown, clickable view takes it. */
    static void tap(LoginActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("shown", view.isShown());
        assertTrue("clickable", view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user allows the permission the activity asked for last. */
    static void allow(LoginActivity activity, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static void installAccountApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = ACCOUNT_APP;
        info.versionCode = 150200;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ACCOUNT_APP;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static void addAccount() {
        shadowOf(AccountManager.get(app())).addAccount(new Account(MAIL, ACCOUNT_APP));
    }

    /** The account app answers the request the activity sent last, which has that action. */
    static void accountAppAnswers(LoginActivity activity, String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent token() {
        return new Intent().putExtra("login_id", MAIL).putExtra("user_id", "user-4711");
    }

    /** A new user taps later: the first tap initialises DeviceData (phone state permission), the second registers. */
    static void later(LoginActivity activity) {
        tap(activity, de.jalbetor.MeinGalaxy.R.id.later_button);
        allow(activity, 0);
        tap(activity, de.jalbetor.MeinGalaxy.R.id.later_button);
    }

    /** Stored as LoginActivity leaves a registered user. */
    static void returningUser() {
        prefs().edit().putString("PREF_EMAIL", MAIL).putString("PREF_UDID", "1001").commit();
    }

    /** Waits until the screen has finished, and gives the activity it started last. */
    static String leftFor(LoginActivity activity) {
        return leave(activity).getComponent().getClassName();
    }

    static Intent leave(LoginActivity activity) {
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The fragment of that type the screen shows, once it is there. */
    static <T extends Fragment> T shown(LoginActivity activity, Class<T> type) {
        waitUntil(() -> find(activity, type) != null);
        return find(activity, type);
    }

    static <T extends Fragment> T find(LoginActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
