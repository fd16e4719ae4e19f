/*
 * Drives LoginActivity under Robolectric to check the branches the login flow takes: a locked
 * model, an unreachable server, version and tablet routing, a missing account app, the permission
 * explanation across recreation, a cancelled account login, refused registrations, the privacy
 * update dialog and deep-link extras. Each test first sets up server data, shared preferences,
 * permissions or installed packages, then starts the activity. It then waits on the main looper
 * through the LoginTest helpers (start, shown, tap, leftFor) until the expected fragment, view
 * state or next activity appears. The registration test points Urls.SERVER_SETTING at its own
 * HttpServer through answeringRegistration and stops each one in a finally block.
 */
package de.jalbetor.MeinGalaxy.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.DialogExplainPermission;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogPrivacyUpdatedInfo;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogSamsungPackageError;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.ErrorDialogLoginNoConnection;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.ErrorDialogRegistration;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.ErrorDialogSamsungAccount;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.fragments.lockeddevice.BlockingScreenFragment;
import de.jalbetor.MeinGalaxy.util.Urls;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The branches and error paths the login jobs rest on. */
public class LoginRulesTest extends LoginTest {

    @Test
    public void lockedModelSeesBlockingScreenInsteadOfLoginViews() {
        // Locks the model Robolectric reports as Build.MODEL, so the device check of this run
        // comes back locked.
        StandInServer.lockModel(Build.MODEL);
        // setup() runs create, start and resume; the controller is kept so the test can pause and
        // resume the same activity later.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup();
        LoginActivity activity = controller.get();

        shown(activity, BlockingScreenFragment.class);
        // Behind the blocking screen the login window, the privacy link and the icon stay in the
        // layout but are INVISIBLE, not GONE.
        for (int id : new int[]{R.id.login_window, R.id.login_privacy_policy_link, R.id.icon}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // The first recorded device exchange must carry locked=true, which ties the blocking
        // screen to the server's answer.
        assertTrue(StandInServer.recorded("device").get(0).get("locked").getAsBoolean());

        // coming back to the screen checks the device again (its answer hides the views again), under the one blocking screen
        activity.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        // A full pause, stop, start and resume cycle runs the check again; the icon was made
        // visible just before, so the wait below only passes once the second answer has hidden it.
        controller.pause().stop().start().resume();
        waitUntil(() -> activity.findViewById(R.id.icon).getVisibility() == View.INVISIBLE);
        // Exactly one BlockingScreenFragment may exist afterwards, so the repeated check must not
        // stack a second one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BlockingScreenFragment).count());
    }

    @Test
    public void noServerShowsNoConnectionDialog() {
        // With the server stopped, requests fail to connect, which must end in the no-connection
        // dialog and not in the blocking screen.
        StandInServer.stop();
        LoginActivity activity = start();

        shown(activity, ErrorDialogLoginNoConnection.class);
        assertEquals(null, find(activity, BlockingScreenFragment.class));
    }

    @Test
    public void minimumVersionWithAnEmptyPartForcesNoUpdate() {
        // A minimum version with an empty part between the dots must not count as newer than the
        // app, so a returning user goes straight to MainActivity.
        StandInServer.setMinVersion("2..9");
        returningUser();

        assertEquals(MainActivity.class.getName(), leftFor(start()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensTabletMain() {
        // The sw600dp qualifier gives a smallest width of 600dp, which routes the returning user
        // to MainActivityTablet instead of MainActivity.
        returningUser();

        assertEquals(MainActivityTablet.class.getName(), leftFor(start()));
    }

    @Test
    public void loginWithoutAccountAppShowsPackageErrorAndKeepsButton() {
        // GET_ACCOUNTS is granted but no account app package is installed, so the login tap gets
        // past the permission and fails at the package check.
        shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        LoginActivity activity = startWithButtons();

        tap(activity, R.id.login_button);

        shown(activity, DialogSamsungPackageError.class);
        // The button must stay clickable so the user can try again.
        assertTrue(activity.findViewById(R.id.login_button).isClickable());
    }

    @Test
    public void permissionExplanationKeepsItsTextAndRequestWhenTheScreenTurns() {
        // Asking for a rationale makes the login tap show DialogExplainPermission before any
        // permission request is made.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup();
        // The buttons only appear once the device check has made the login window visible.
        waitUntil(() -> controller.get().findViewById(R.id.login_window).getVisibility() == View.VISIBLE);
        tap(controller.get(), R.id.login_button);
        shown(controller.get(), DialogExplainPermission.class);

        // recreate() destroys and rebuilds the activity as a rotation does; the dialog must come
        // back through the fragment manager with its text and its button action.
        controller.recreate();
        LoginActivity activity = controller.get();
        DialogExplainPermission dialog = shown(activity, DialogExplainPermission.class);
        assertEquals(activity.getString(R.string.permission_get_accounts_explaination),
                ((TextView) dialog.getDialog().findViewById(R.id.fragment_dialog_text)).getText().toString());
        dialog.getDialog().findViewById(R.id.fragment_dialog_button_left).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The login path asks for GET_ACCOUNTS with request code 1, while later() allows code 0
        // for the phone state permission.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS}, request.requestedPermissions);
    }

    @Test
    public void loginCancelledInAccountAppShowsErrorAndOffersButtonsAgain() {
        installAccountApp();
        addAccount();
        // The installed account app, an account of its type and the granted permission let the tap
        // get as far as the token request.
        shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        LoginActivity activity = startWithButtons();

        tap(activity, R.id.login_button);
        // The account app answers the token request with RESULT_CANCELED and no data.
        accountAppAnswers(activity, TOKEN, android.app.Activity.RESULT_CANCELED, null);

        shown(activity, ErrorDialogSamsungAccount.class);
        assertFalse(activity.findViewById(R.id.login_activity_progress_bar).isShown());
        // tap asserts the button is shown and clickable, so this last step proves the buttons are
        // offered again.
        tap(activity, R.id.login_button);
    }

    @Test
    public void registrationServerErrorToastsAndOtherRefusalShowsDialog() throws IOException {
        // Registration gets status 500; every other path answers 200 with an empty JSON object.
        HttpServer server = answeringRegistration(500);
        try {
            LoginActivity activity = startWithButtons();
            later(activity);
            // A server error on registration is reported as a toast, not a dialog, and the login
            // window stays offered.
            waitUntil(() -> activity.getString(R.string.error_internal_server_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.login_window).getVisibility());
            // No udid may be stored after a failed registration.
            assertFalse(prefs().contains("PREF_UDID"));
        } finally {
            server.stop(0);
        }
        // a refusal, and an answer without a udid, leave the user unregistered on the login screen
        for (int status : new int[]{404, 400, 200}) {
            // Each status gets a new server on a new port, as the previous one was stopped; with
            // 200 the empty body carries no udid.
            server = answeringRegistration(status);
            try {
                LoginActivity activity = startWithButtons();
                tap(activity, R.id.later_button);
                // Unlike the 500 case, these answers end in ErrorDialogRegistration, and the
                // activity must not finish.
                shown(activity, ErrorDialogRegistration.class);
                assertFalse(activity.isFinishing());
                assertFalse(prefs().contains("PREF_UDID"));
            } finally {
                server.stop(0);
            }
        }
    }

    @Test
    public void privacyDeclinedListsChangesAndStaysOnLogin() {
        // The server announces a privacy update newer than the one stored below for the returning
        // user, so the update dialog must appear.
        StandInServer.markPrivacyUpdate("2026-12-01T00:00:00Z");
        returningUser();
        prefs().edit().putString("last.privacy.update", "2018-05-20T00:00:00Z").commit();
        LoginActivity activity = start();

        DialogPrivacyUpdatedInfo dialog = shown(activity, DialogPrivacyUpdatedInfo.class);
        // texts() gathers every TextView in the content layout so the listed changes can be
        // searched for a chapter title.
        assertTrue(texts(dialog.getDialog().findViewById(R.id.contentLayout)).contains("Allgemein"));
        // The left button declines the update.
        dialog.getDialog().findViewById(R.id.fragment_dialog_button_left).performClick();

        shown(activity, DialogInfo.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_window).getVisibility());
        assertFalse(activity.isFinishing());
        // Declining sends nothing to the privacy endpoint, so its recorded list stays empty.
        assertTrue(StandInServer.recorded("privacy").isEmpty());
    }

    @Test
    public void chapterChangedOnConfigDateShowsPrivacyDialogThoughPolicyIsOlder() throws IOException {
        Path data = copyOfData();
        Path policyFile = data.resolve("cdn/config/privacypolicy.json");
        JsonObject policy = JsonParser.parseString(new String(Files.readAllBytes(policyFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the third chapter (index 2) gets its own lastUpdate; the policy's own date stays
        // older.
        policy.getAsJsonArray("chapters").get(2).getAsJsonObject().addProperty("lastUpdate", "2018-05-25T00:00:00Z");
        Files.write(policyFile, policy.toString().getBytes(StandardCharsets.UTF_8));
        // A server on a free port (0) serves the edited data, and the app is pointed at the port
        // it returns.
        System.setProperty(Urls.SERVER_SETTING, "http://127.0.0.1:" + StandInServer.start(0, data.toString()));
        returningUser();

        LoginActivity activity = start();

        // A changed chapter alone must bring up the dialog, though the policy date would not.
        assertNotNull(shown(activity, DialogPrivacyUpdatedInfo.class));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void itemFromIntentExtrasIsStoredWhenTheLinkHasNoQuery() {
        // The link has no query string, so the item id and category can only come from the extras,
        // and they must end up in the preferences.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("meingalaxy://open"), app(), LoginActivity.class)
                .putExtra("id", "1003").putExtra("category", "offer"));

        assertEquals("1003", prefs().getString("PREF_ITEM_ID", ""));
        assertEquals("offer", prefs().getString("PREF_ITEM_CATEGORY", ""));
    }

    /** A server that accepts the device and answers the registration with that status. */
    private static HttpServer answeringRegistration(int status) throws IOException {
        // Port 0 lets the system pick a free port, read back below for the URL; backlog 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            // Only paths ending in /User/register get the chosen status; the device check and any
            // other call get 200, so the flow reaches registration.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/User/register") ? status : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Activities started after this send their requests to this server.
        System.setProperty(Urls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Joins the text of every TextView under view, depth first, each followed by a newline; a
     * TextView is taken whole, and any other view that is not a group adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
