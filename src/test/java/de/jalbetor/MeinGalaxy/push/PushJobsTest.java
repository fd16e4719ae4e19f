/*
 * Exercises push handling while the PlayServicesAvailable shadow reports Play services available.
 * push builds the data Bundle a push carries, deliver runs GCMIntentService on it until the
 * service stops itself, opened builds the intent MainActivity gets for an opened winner push, and
 * last reads the newest record StandInServer kept. Tests switch push on and off from the settings
 * tab, re-register a phone whose udid the server rejects, check the posted notification and its
 * big view, and follow a tapped notification through LoginActivity. Others open winner screens and
 * check that pushes are dropped while off or repeated, and that silent badge pushes count content
 * ids.
 */
package de.jalbetor.MeinGalaxy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.PushMessageWinnerDialog;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.coupon.RegisterCouponResponse;
import de.jalbetor.MeinGalaxy.util.GalaxyNotificationManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

/** Push messages: switching push on and off, a push arriving, tapping its notification. */
@Config(shadows = PlayServicesAvailable.class)
public class PushJobsTest extends ServerTest {

    private static final String EMAIL = "max@example.com";

    @Test
    public void settingsSwitchRegistersPushAndReportsSwitchingOff() {
        loggedInUser(EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> TabsLoader.getInstance().isTabVisible(TabsLoader.SETTINGS_URI));
        TabsLoader.getInstance().showTab(main, TabsLoader.SETTINGS_URI);
        waitUntil(() -> main.findViewById(R.id.push_item_switch) != null);
        SwitchCompat pushSwitch = main.findViewById(R.id.push_item_switch);

        // The first click switches push on. The registration reaches the server only through a
        // started service, so the test has to run that service itself.
        pushSwitch.performClick();
        // RegisterPushTask starts the registration service; the system runs it
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationGCMIntentService.class.getName(), registration.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent, and startCommand makes it send the registration.
        Robolectric.buildService(RegistrationGCMIntentService.class, registration).create().startCommand(0, 1);
        waitUntil(() -> !StandInServer.recorded("push").isEmpty());
        // Read before the second click, so on holds the switch-on body. last is used because
        // earlier tests in the same JVM may have left push records too.
        JsonObject on = last(StandInServer.recorded("push"));

        pushSwitch.performClick();
        // Waits on the push flag rather than on the record count: a newest record with push false
        // is the switch-off report.
        waitUntil(() -> !last(StandInServer.recorded("push")).get("push").getAsBoolean());
        JsonObject off = last(StandInServer.recorded("push"));

        // Both bodies must carry the token that registration stored under push_gcm_token, so
        // switching off reports the same registration that switching on created.
        String token = prefs().getString("push_gcm_token", "");
        assertFalse(token.isEmpty());
        assertEquals(prefs().getString("PREF_UDID", ""), on.get("udid").getAsString());
        assertEquals(token, on.get("gcmid").getAsString());
        assertTrue(on.get("push").getAsBoolean());
        assertEquals(token, off.get("gcmid").getAsString());
    }

    @Test
    public void pushRegistrationOfAPhoneTheServerForgotRegistersItAgainWithoutHoldingUpTheApp() {
        loggedInUser(EMAIL);
        // Sets the udid to 999 so that the wait below can detect the re-registration by the stored
        // udid changing away from that value.
        prefs().edit().putString("PREF_UDID", "999").commit();
        // Start time for the bound below: 5_000_000_000 ns is 5 s, and the whole re-registration
        // must finish within it.
        long start = System.nanoTime();
        Robolectric.buildService(RegistrationGCMIntentService.class, new Intent(app(), RegistrationGCMIntentService.class))
                .create().startCommand(0, 1);
        // the server answers the push registration 404: the app registers the phone anew
        waitUntil(() -> !prefs().getString("PREF_UDID", "999").equals("999"));
        assertTrue("the main thread was held up", System.nanoTime() - start < 5_000_000_000L);
    }

    @Test
    public void arrivingPushPostsNotificationWithBigViewAndImages() {
        // Push is switched on in the prefs first; pushIsDroppedWhilePushIsOffAndWhenRepeated shows
        // that a push is dropped while this flag is unset.
        prefs().edit().putBoolean("PREF_PUSH_ACTIVE", true).commit();
        // Both image URLs point at the files path of the server named by the meingalaxy.server
        // system property, so the service can download them.
        String files = System.getProperty("meingalaxy.server") + "/files/";

        deliver(push("content/1008", "Neues Video", "Jetzt ansehen", files + "campaign.png", files + "banner.png"));

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Neues Video", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jetzt ansehen", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(notification.getLargeIcon() != null);
        // The expanded view must use the text-and-banner layout. Applying the RemoteViews inflates
        // it, so the banner ImageView can be checked for a loaded drawable.
        assertEquals(R.layout.notification_text_and_banner, notification.bigContentView.getLayoutId());
        View bigView = notification.bigContentView.apply(app(), null);
        ImageView banner = bigView.findViewById(R.id.text_and_banner_notification_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getDrawable() != null);
    }

    @Test
    public void tappingNotificationOpensPushedContentThroughLogin() throws Exception {
        loggedInUser(EMAIL);
        // Posts the notification directly instead of delivering a push, so only the tap path is
        // under test.
        GalaxyNotificationManager.getInstance().sendNotification("Neues Video", "Jetzt ansehen", "content/1008", "true", "", "");

        // Sending contentIntent acts as the tap. The tap is expected to remove the notification
        // and to start LoginActivity first, not the content.
        shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(0, shadowOf(notifications()).size());
        Intent toLogin = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // LoginActivity is built with the exact intent it was started with, so it can pass the
        // push's extras on to MainActivity.
        Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(top instanceof ContentDetailFragment);
        // The id 1008 from the url content/1008 must arrive in the detail fragment's arguments as
        // PREF_ITEM_ID.
        assertEquals("1008", top.getArguments().getString("PREF_ITEM_ID"));

        // dismissing another notification only cancels it
        shadowOf(app()).clearNextStartedActivities();
        // Moves the clock forward before the second notification is posted, so the two
        // notifications are not posted at the same instant.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        GalaxyNotificationManager.getInstance().sendNotification("Tipp", "Neu", "content/1009", "false", "", "");
        // deleteIntent is the intent sent when a notification is dismissed rather than tapped.
        shadowOf(notifications()).getAllNotifications().get(0).deleteIntent.send();
        waitUntil(() -> shadowOf(notifications()).size() == 0);
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void winnerPushesShowWinnerDialogOrOpenCouponGrid() {
        loggedInUser(EMAIL);
        // the user took part in the raffle 1003 and is its winner
        AtomicBoolean registered = new AtomicBoolean();
        // Registers the user for raffle 1003 on the server first. On failure the callback throws
        // and registered stays false, so the wait below does not pass.
        RestClientProvider.withBaseUrlGsonConverter(false).registerCoupon("1003", EMAIL, new Callback<RegisterCouponResponse>() {
            @Override
            public void success(RegisterCouponResponse response, Response raw) {
                registered.set(true);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        waitUntil(registered::get);

        // opened turns this URL into EXTRA_CONTENT_ID 1003, the text after the last slash, and
        // passes the whole URL on as EXTRA_CONTENT_URL.
        MainActivity campaign = Robolectric.buildActivity(MainActivity.class, opened("https://x/CampaignWinner/1003")).setup().get();
        // The dialog is added as a tagged fragment and may appear only after setup returns, hence
        // the wait.
        waitUntil(() -> campaign.getSupportFragmentManager().findFragmentByTag("PushMessageWinnerDialog") != null);
        Fragment dialog = campaign.getSupportFragmentManager().findFragmentByTag("PushMessageWinnerDialog");
        assertTrue(dialog.getArguments().getString(PushMessageWinnerDialog.MESSAGE).contains("Galaxy Watch"));
        // the message, umlaut and all, reaches the page as it is
        WebView message = (WebView) dialog.getView().findViewById(R.id.fragment_dialog_pushwinner_text);
        // Compares the argument with the data last passed to loadDataWithBaseURL, so any escaping
        // or re-encoding of the message would make the two differ.
        assertEquals(dialog.getArguments().getString(PushMessageWinnerDialog.MESSAGE), shadowOf(message).getLastLoadDataWithBaseURL().data);

        MainActivity offer = Robolectric.buildActivity(MainActivity.class, opened("https://x/OfferWinner/1002")).setup().get();
        assertTrue(offer.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof CouponGridFragment);
        assertNull(offer.getSupportFragmentManager().findFragmentByTag("PushMessageWinnerDialog"));
    }

    @Test
    public void pushIsDroppedWhilePushIsOffAndWhenRepeated() {
        // The same Bundle is delivered twice: first while push is off, then while push is on.
        Bundle saturday = push("content/1010", "Samstag", "Nur heute", "", "");

        deliver(saturday);
        assertEquals(0, shadowOf(notifications()).size());

        prefs().edit().putBoolean("PREF_PUSH_ACTIVE", true).commit();
        deliver(saturday);
        // Still dropped with push on: this push already arrived once, while push was off, so the
        // repeat check also counts pushes that were never shown.
        assertEquals(0, shadowOf(notifications()).size());

        deliver(push("content/1011", "Advent", "Türchen 1", "", ""));
        // A push with another url and title is shown, which proves the drop above came from the
        // repetition and not from the switch.
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void silentPushCountsNewContentOnBadge() {
        // One content id is already stored as new, so adding 1002 should bring the badge count to
        // 2.
        prefs().edit().putString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "1001").commit();

        deliver(push("badge/content/1002", "", "", "", ""));
        // Delivered twice: the repeat adds no id and sends no second broadcast, so exactly one
        // BADGE_COUNT_UPDATE is expected below.
        deliver(push("badge/content/1002", "", "", "", ""));

        List<Intent> badges = shadowOf(app()).getBroadcastIntents();
        // getBroadcastIntents holds every broadcast the app has sent, so all other actions are
        // filtered out before counting.
        badges.removeIf(i -> !"android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()));
        assertEquals(1, badges.size());
        assertEquals(2, badges.get(0).getIntExtra("badge_count", 0));
        // The ids are stored space-separated in arrival order: 1001, then 1002.
        assertEquals("1001 1002", prefs().getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", ""));
        // A badge/ url is silent and posts no notification.
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** The push data as the push host hands it to the listener service. */
    private static Bundle push(String url, String title, String msg, String img, String bigImg) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", title);
        data.putString("msg", msg);
        // deep is always "true" here, so every push built by this helper is a deep-link push.
        data.putString("deep", "true");
        data.putString("img", img);
        data.putString("bigimg", bigImg);
        return data;
    }

    /** The push host delivers the push: starts the listener service, which handles it on its own thread. */
    private static void deliver(Bundle data) {
        // The push fields travel as the intent's extras, which is where the listener service reads
        // them.
        Intent intent = new Intent(app(), GCMIntentService.class).putExtras(data).putExtra("from", "sender");
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // Waiting for stopSelf makes deliver return only once the service has finished handling
        // the push, so callers can check notifications right after.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** MainActivity as LoginActivity starts it for a tapped push. */
    private static Intent opened(String url) {
        return new Intent(app(), MainActivity.class).putExtra("EXTRA_CONTENT_HEADLINE", "Gewonnen")
                .putExtra("EXTRA_CONTENT_DEEPLINK", "true").putExtra("EXTRA_CONTENT_ID", url.substring(url.lastIndexOf('/') + 1))
                .putExtra("EXTRA_CONTENT_URL", url);
    }

    /** The server keeps every registration; under Robolectric each earlier test's application left its receiver too. */
    private static JsonObject last(List<JsonObject> records) {
        // Throws IndexOutOfBoundsException on an empty list; each caller waits for a non-empty
        // push record list first.
        return records.get(records.size() - 1);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        // Cast to NotificationManager so that shadowOf returns the shadow used to list and count
        // the posted notifications.
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
