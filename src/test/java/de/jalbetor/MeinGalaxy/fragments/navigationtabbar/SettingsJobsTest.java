/*
 * Drives the settings tab of MainActivity for a logged-in user under Robolectric. settingsTab
 * builds the activity, waits until TabsLoader reports the settings tab visible, shows it and waits
 * for a view the caller names, and text reads a TextView's string. The first test answers the
 * account app's token request with an access token, checks the profile fields, the hidden
 * release-build rows and the udid line, then taps the same button to log out. The other tests
 * check that the account app's sign-out broadcast clears the stored login keys, and that the push
 * switch opens an AlertDialog.
 */
package de.jalbetor.MeinGalaxy.fragments.navigationtabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab, and the account app's sign-out. */
public class SettingsJobsTest extends ServerTest {

    private static final String EMAIL = "max@example.com";

    @Test
    public void settingsTabShowsAccountFromProfileServerAndLogsOut() {
        MainActivity main = settingsTab(R.id.menu_login_button);

        // the account app answers the tab's token request
        ShadowActivity.IntentForResult request = null;
        // Drains every activity started for a result and keeps the last one; if the tab asked for
        // nothing, request stays null and the next line throws NullPointerException.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            request = next;
        }
        assertEquals("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN", request.intent.getAction());
        // Hands the tab an OK result carrying access_token; the name field filling in afterwards
        // is the sign that the profile request has been answered.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-4711"));
        waitUntil(() -> !text(main, R.id.nameTextView).isEmpty());

        assertEquals(EMAIL, text(main, R.id.navigation_header_mail));
        assertEquals("Max Mustermann", text(main, R.id.nameTextView));
        assertEquals("12.04.1985", text(main, R.id.birthdayTextView));
        assertEquals("Musterstraße 12 2. OG\n10115 Berlin", text(main, R.id.addressTextView));
        assertEquals(main.getString(R.string.settings_logout_button), text(main, R.id.menu_login_button));
        // a release build offers no previews switch
        assertEquals(View.GONE, main.findViewById(R.id.preview_item_layout).getVisibility());
        // The watch connection line is hidden as well, because no watch is connected here;
        // WatchJobsTest checks it becoming visible with one.
        assertEquals(View.GONE, main.findViewById(R.id.watch_connection_info).getVisibility());
        // The udid label is followed by the stored PREF_UDID and then the version name and code.
        // prefs() must be read here, before the logout below removes that key.
        assertEquals(main.getString(R.string.settings_udid_label) + prefs().getString("PREF_UDID", "") + ", V: 2.7.3 (2018060403)",
                text(main, R.id.ud_id_info));

        // Cleared so that getNextStartedActivity below returns the activity started by the logout
        // click, not one left over from setup or the token request.
        shadowOf(main).clearNextStartedActivities();
        // The button now carries the logout text, as asserted above, so this click logs out rather
        // than starting a login.
        main.findViewById(R.id.menu_login_button).performClick();
        assertFalse(prefs().contains("PREF_EMAIL"));
        assertFalse(prefs().contains("PREF_UDID"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountAppSignOutClearsLogin() {
        loggedInUser(EMAIL);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
        // Runs the queued broadcast delivery on the main looper, so the receiver has cleared the
        // prefs before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs().contains("PREF_EMAIL"));
        assertFalse(prefs().contains("PREF_UDID"));
        assertFalse(prefs().contains("pref.samsung.user.id"));
    }

    @Test
    public void pushSwitchWithoutPlayServicesOffersToGetThem() {
        MainActivity main = settingsTab(R.id.push_item_switch);

        // this phone lacks the Play services app (BUILD.md): the switch offers their own dialog to get them
        main.findViewById(R.id.push_item_switch).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The main screen of a logged-in user, on the settings tab once it shows the view. */
    private static MainActivity settingsTab(int shownId) {
        loggedInUser(EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // showTab is called only once TabsLoader reports the settings tab as visible, which may
        // happen some time after setup.
        waitUntil(() -> TabsLoader.getInstance().isTabVisible(TabsLoader.SETTINGS_URI));
        TabsLoader.getInstance().showTab(main, TabsLoader.SETTINGS_URI);
        // The caller names the view it needs, for example the login button or the push switch, so
        // the test goes on only after that view exists.
        waitUntil(() -> main.findViewById(shownId) != null);
        return main;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found in the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
