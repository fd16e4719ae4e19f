package de.jalbetor.MeinGalaxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogForceUpdate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogPrivacyUpdatedInfo;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogExitApp;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyFragment;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter.PrivacyAdapter;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.Urls;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The jobs of LoginActivity (issue 4), each from the screen's start as a new user would do it. */
public class LoginJobsTest extends LoginTest {

    /**
     * The device check carries the phone's Build.MODEL in its body, and a new user is then offered
     * all three entry buttons.
     */
    @Test
    public void startChecksDeviceAndOffersButtons() {
        LoginActivity activity = startWithButtons();

        assertEquals(Build.MODEL, StandInServer.recorded("device").get(0).get("device").getAsString());
        assertTrue(activity.findViewById(R.id.login_button).isShown());
        assertTrue(activity.findViewById(R.id.later_button).isShown());
        assertTrue(activity.findViewById(R.id.reg_button).isShown());
    }

    /**
     * The login taps alternate with the answers the screen asks for (allow, then the account app's
     * token). After the last token answer the activity must have left for MainActivity. The
     * registration body must carry the account's e-mail and the same udid the app kept under
     * PREF_UDID.
     */
    @Test
    public void loginWithExistingAccountRegistersAndOpensMain() {
        installAccountApp();
        addAccount();
        LoginActivity activity = startWithButtons();

        tap(activity, R.id.login_button);
        allow(activity, 1);
        tap(activity, R.id.login_button);
        accountAppAnswers(activity, TOKEN, Activity.RESULT_OK, token());
        allow(activity, 0);
        tap(activity, R.id.login_button);
        accountAppAnswers(activity, TOKEN, Activity.RESULT_OK, token());

        assertEquals(MainActivity.class.getName(), leftFor(activity));
        JsonObject registered = StandInServer.recorded("register").get(0);
        assertEquals(MAIL, registered.get("email").getAsString());
        assertEquals(registered.get("udid").getAsString(), prefs().getString("PREF_UDID", ""));
        assertEquals("user-4711", prefs().getString("pref.samsung.user.id", ""));
    }

    /**
     * After the account app reports the new account and a token, the test adds the account and
     * repeats the login taps of an existing user; the registration then carries the new account's
     * e-mail.
     */
    @Test
    public void createAccountLeadsOnAsLogin() {
        installAccountApp();
        LoginActivity activity = startWithButtons();

        tap(activity, R.id.reg_button);
        accountAppAnswers(activity, ADD_ACCOUNT, Activity.RESULT_OK, new Intent().putExtra("authAccount", MAIL));
        accountAppAnswers(activity, TOKEN, Activity.RESULT_OK, token());
        allow(activity, 0);
        addAccount();
        tap(activity, R.id.login_button);
        allow(activity, 1);
        tap(activity, R.id.login_button);
        accountAppAnswers(activity, TOKEN, Activity.RESULT_OK, token());

        assertEquals(MainActivity.class.getName(), leftFor(activity));
        assertEquals(MAIL, StandInServer.recorded("register").get(0).get("email").getAsString());
    }

    @Test
    public void laterRegistersWithoutEmailAndOpensMain() {
        LoginActivity activity = startWithButtons();

        tap(activity, R.id.later_button);
        // The first tap registers nothing yet; the registration follows only after allow and a
        // second tap.
        assertTrue(StandInServer.recorded("register").isEmpty());
        allow(activity, 0);
        tap(activity, R.id.later_button);

        assertEquals(MainActivity.class.getName(), leftFor(activity));
        JsonObject registered = StandInServer.recorded("register").get(0);
        // Skipping login sends no email key at all, not an empty one, yet still stores the udid
        // and marks the app initialized.
        assertFalse(registered.has("email"));
        assertEquals(registered.get("udid").getAsString(), prefs().getString("PREF_UDID", ""));
        assertTrue(prefs().getBoolean("IS_INITIALIZED", false));
    }

    /**
     * A returning user's start makes exactly one device check, registers nothing and goes to
     * MainActivity.
     */
    @Test
    public void returningUserGoesStraightToMain() {
        returningUser();

        assertEquals(MainActivity.class.getName(), leftFor(start()));
        assertEquals(1, StandInServer.recorded("device").size());
        assertTrue(StandInServer.recorded("register").isEmpty());
    }

    /**
     * A server minimum version above the app's keeps the activity open behind the force-update
     * dialog instead of moving on.
     */
    @Test
    public void higherMinimumVersionForcesUpdate() {
        StandInServer.setMinVersion("2.8.0");
        returningUser();
        LoginActivity activity = start();

        shown(activity, DialogForceUpdate.class);
        assertFalse(activity.isFinishing());
    }

    /**
     * The server announces a privacy update. After Later, accepting the dialog with its right
     * button must post that date and the stored udid, keep the date locally, and open
     * MainActivity.
     */
    @Test
    public void privacyUpdateAcceptedPostsDateAndOpensMain() {
        StandInServer.markPrivacyUpdate("2026-12-01T00:00:00Z");
        LoginActivity activity = startWithButtons();
        later(activity);

        DialogPrivacyUpdatedInfo dialog = shown(activity, DialogPrivacyUpdatedInfo.class);
        dialog.getDialog().findViewById(R.id.fragment_dialog_button_right).performClick();

        assertEquals(MainActivity.class.getName(), leftFor(activity));
        JsonObject accepted = StandInServer.recorded("privacy").get(0);
        assertEquals("2026-12-01T00:00:00Z", accepted.get("date").getAsString());
        assertEquals(prefs().getString("PREF_UDID", ""), accepted.get("udid").getAsString());
        assertEquals("2026-12-01T00:00:00Z", PreferencesHelper.getLastPrivacyUpdateDate());
    }

    @Test
    public void privacyLinkShowsPolicyWithFoldingChaptersAndBackHidesIt() {
        LoginActivity activity = startWithButtons();

        tap(activity, R.id.login_privacy_policy_link);
        PrivacyPolicyFragment policy = shown(activity, PrivacyPolicyFragment.class);
        RecyclerView chapters = (RecyclerView) policy.getView().findViewById(R.id.recyclerView);
        // The chapters' adapter is set only after the policy loads, so the test waits for it
        // before counting rows.
        waitUntil(() -> chapters.getAdapter() != null);
        PrivacyAdapter adapter = (PrivacyAdapter) chapters.getAdapter();
        int folded = adapter.getItemCount();
        assertTrue(policy.isVisible());

        tapRow(chapters, 0);
        assertTrue(adapter.isSectionExpanded(0));
        // Expanding chapter 0 adds exactly one row to the list; a second tap folds it again.
        assertEquals(folded + 1, adapter.getItemCount());
        tapRow(chapters, 0);
        assertFalse(adapter.isSectionExpanded(0));

        // Back closes the policy and is consumed there: no exit dialog may appear over the login
        // screen.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(policy.isVisible());
        assertNull(find(activity, DialogExitApp.class));
    }

    @Test
    public void endpointLabelSwitchesEndpointClearsLoginAndRestarts() {
        // The UAT endpoint and a login are stored before the start, so the screen opens on UAT
        // with a login that the switch must clear.
        prefs().edit().putString("PREF_ENDPOINT", "uat_https").putString("PREF_EMAIL", MAIL).commit();
        LoginActivity activity = startWithButtons();
        TextView label = (TextView) activity.findViewById(R.id.login_endpoint_text);
        assertEquals("Endpoint: UAT_HTTPS", label.getText().toString());
        // Urls knows uat_https, so it is kept rather than replaced by its prod fallback.
        assertEquals("uat_https", Urls.getEndPoint());

        tap(activity, R.id.login_endpoint_text);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the switch restarts LoginActivity with the endpoint set back to prod and the
        // stored e-mail removed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), leftFor(activity));
        assertEquals("prod", prefs().getString("PREF_ENDPOINT", ""));
        assertFalse(prefs().contains("PREF_EMAIL"));
        // A fresh start reads the stored prod endpoint back into both the label and Urls.
        TextView restarted = (TextView) start().findViewById(R.id.login_endpoint_text);
        assertEquals("Endpoint: PROD", restarted.getText().toString());
        assertEquals("prod", Urls.getEndPoint());
    }

    @Test
    public void backOnLastEntryAsksAndYesEndsApp() {
        LoginActivity activity = startWithButtons();

        activity.onBackPressed();
        DialogExitApp dialog = shown(activity, DialogExitApp.class);
        dialog.getDialog().findViewById(R.id.fragment_dialog_button_left).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemFromIntentOpensOnMainAfterLogin() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meingalaxy://content?id=1002?category=offer"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = app().getPackageManager().queryIntentActivities(link, 0);
        // The manifest must route a browsable VIEW intent for this link to LoginActivity, so a
        // tapped link lands on the login screen.
        assertTrue(handlers.stream().anyMatch(h -> h.activityInfo.name.equals(LoginActivity.class.getName())));

        LoginActivity activity = start(link.setClass(app(), LoginActivity.class));
        assertEquals("1002", prefs().getString("PREF_ITEM_ID", ""));
        assertEquals("offer", prefs().getString("PREF_ITEM_CATEGORY", ""));
        // The login window becomes visible only once the start's work is done, so Later is tapped
        // only after it appears.
        waitUntil(() -> activity.findViewById(R.id.login_window).getVisibility() == View.VISIBLE);
        later(activity);

        // MainActivity is built from the intent the login screen left with, as the app would
        // launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, leave(activity)).setup().get();
        main.onBackPressed(); // closes the walkthrough a new user sees first
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment top = main.getSupportFragmentManager().findFragmentById(main.getContainerResId());
        assertTrue(top instanceof ContentDetailFragment);
        assertEquals("1002", top.getArguments().getString("PREF_ITEM_ID"));
        // The pending item is removed from preferences once its detail screen opens, so it is not
        // opened a second time.
        assertFalse(prefs().contains("PREF_ITEM_ID"));
    }

    private static void tapRow(RecyclerView list, int position) {
        // Runs the main looper's posts due within half a second so the list gets laid out;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
