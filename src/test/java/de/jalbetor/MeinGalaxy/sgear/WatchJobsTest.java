/*
 * Tests how the phone app serves a watch over channel MGGearService.SGEAR_CHANNEL_ID. An
 * SAPeerAgent is installed as the findable peer, MGGearService connects to it, and the test
 * exchanges JSON commands through it. send writes a command object to the channel and idles the
 * main looper; ask then polls for the reply and parses it. The after-method closes the peer and
 * uninstalls it, so no peer carries over into the next test. Tests cover the connection toast and
 * stored watch name, the subdevice report, data command replies, screens opened on the phone,
 * result codes for logged-out and unknown commands, coupon registration per status, and refusal of
 * a peer from another maker.
 */
package de.jalbetor.MeinGalaxy.sgear;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** The watch companion: the stand-in peer plays the watch, connects and sends its commands on channel 51491. */
public class WatchJobsTest extends ServerTest {

    /**
     * Set by startBackgroundService, connectWatch and the maker test; the after-method closes
     * whichever peer is left.
     */
    private SAPeerAgent watch;

    @After
    public void watchOutOfReach() {
        // Null when a test never created a peer; install(null) below still removes any installed
        // peer, so MGGearService finds none in later tests.
        if (watch != null) {
            watch.close();
        }
        SAPeerAgent.install(null);
    }

    @Test
    public void connectsAfterRegistrationShowsItRegistersSubdeviceAndClearsWhenLost() {
        loggedInUser("max@example.com");

        startBackgroundService();

        // The toast carries the peer's model name once the background service has connected to the
        // watch.
        assertEquals("Verbunden: SM-R800", ShadowToast.getTextOfLatestToast());
        assertEquals("SM-R800", prefs().getString(MGGearService.CONNECTED_TO_WATCH, ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> TabsLoader.getInstance().getTabForUrl("meingalaxy:///settings") != null);
        TabsLoader.getInstance().showTab(main, "meingalaxy:///settings");
        waitUntil(() -> main.findViewById(R.id.watch_connection_info) != null);
        TextView line = main.findViewById(R.id.watch_connection_info);
        assertEquals(View.VISIBLE, line.getVisibility());
        // With a watch connected, the line shows the label followed by the stored model name.
        assertEquals(main.getString(R.string.settings_watch_connection_label) + "SM-R800", line.getText().toString());

        // No subdevice report is sent on connection; it only appears after the first command
        // below.
        assertTrue(StandInServer.recorded("subdevice").isEmpty());
        ask("GetCurrentVersion", null);
        waitUntil(() -> !StandInServer.recorded("subdevice").isEmpty());
        // The body pairs the stored udid with the watch's model name.
        assertEquals("{\"udid\":\"" + prefs().getString("PREF_UDID", "") + "\",\"subdevice\":\"SM-R800\"}",
                StandInServer.recorded("subdevice").get(0).toString());

        watch.close();
        // Losing the peer clears the stored name to an empty string rather than removing it, since
        // a lookup with default null returns "".
        assertEquals("", prefs().getString(MGGearService.CONNECTED_TO_WATCH, null));
        assertFalse(GearWrapper.isConnected());
    }

    @Test
    public void backgroundServiceBindsOnceAndClosesTheLinkWhenDestroyed() {
        ServiceController<MGGearBackgroundService> background = startBackgroundService();
        // A second start command must not bind MGGearService again, so exactly one bound
        // connection remains.
        background.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        // Destroying the service must close the link, clear the stored watch name and unbind.
        background.destroy();
        assertFalse(watch.isConnected());
        assertEquals("", prefs().getString(MGGearService.CONNECTED_TO_WATCH, null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void answersDataCommandsInGearWrapperShape() throws Exception {
        loggedInUser("max@example.com");
        connectWatch();

        JSONObject version = ask("GetCurrentVersion", null);
        assertEquals(0, version.getInt("resultCode"));
        assertEquals("1.4.0", version.getJSONObject("resultData").getString("currentVersion"));
        assertFalse(version.getJSONObject("resultData").getBoolean("isInitialized"));

        // Data replies wrap their payload as resultData.data, and resultCode 0 marks success, as
        // the version reply shows.
        JSONObject all = ask("GetAllContent", null).getJSONObject("resultData").getJSONObject("data");
        assertEquals("1001", all.getJSONArray("priorityContents").getJSONObject(0).getString("ID"));

        JSONObject detail = ask("GetContentDetail", "{\"contentid\":1002}").getJSONObject("resultData").getJSONObject("data");
        assertEquals("20 % auf Zubehör", detail.getString("title"));
        assertFalse(detail.getBoolean("isAlreadyRegistered"));

        // RegisterCoupon echoes its params with contentid as a string, and puts the coupon fields
        // directly in resultData rather than under data.
        JSONObject coupon = ask("RegisterCoupon", "{\"contentid\":1002}");
        assertEquals("1002", coupon.getJSONObject("params").getString("contentid"));
        assertEquals("{\"type\":\"coupon\",\"couponId\":5001,\"couponCode\":\"ZUB20-7KQ4\",\"status\":200,\"isCached\":false}",
                coupon.getJSONObject("resultData").toString());
        // The coupon registered just above is listed with its code.
        JSONArray coupons = ask("GetAllCoupons", null).getJSONObject("resultData").getJSONArray("data");
        assertEquals("ZUB20-7KQ4", coupons.getJSONObject(0).getString("code"));

        assertEquals(3, ask("GetAllTutorials", null).getJSONObject("resultData").getJSONArray("data").length());
        JSONObject tutorial = ask("GetTutorialDetails", "{\"contentid\":2002}").getJSONObject("resultData").getJSONObject("data");
        assertEquals("2002", tutorial.getString("ID"));
        assertEquals("Bixby Routinen", tutorial.getString("title"));

        JSONArray benefits = ask("GetAllBenefits", null).getJSONObject("resultData").getJSONArray("data");
        assertEquals("Geräteschutz plus", benefits.getJSONObject(1).getString("title"));

        // GetBenefitDetails gets no reply on the channel. Instead the app broadcasts a local VIEW
        // intent with scheme local, which this receiver collects.
        List<Intent> views = new ArrayList<>();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("local");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                views.add(intent);
            }
        }, filter);
        send("GetBenefitDetails", "{\"contentid\":3002}");
        // send idles the main looper, so the local broadcast has already been delivered by the
        // time this is read.
        assertEquals("local:/benefit/3002", views.get(0).getDataString());
        assertEquals("Geräteschutz plus", new JSONObject(views.get(0).getStringExtra("extra.content")).getString("title"));
    }

    @Test
    public void opensScreensOnPhone() {
        Application app = RuntimeEnvironment.getApplication();
        loggedInUser("max@example.com");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until TabsLoader knows the manual tab that OpenManualOnPhone opens at the end.
        waitUntil(() -> TabsLoader.getInstance().getTabForUrl("meingalaxy:///manual") != null);
        // Clears the activities started during setup, so that assertOpens sees only those started
        // by the watch's commands.
        shadowOf(app).clearNextStartedActivities();
        connectWatch();

        // The detail query comes before the open command, as in most pairs below;
        // OpenBenefitOnPhone and OpenManualOnPhone are sent without one.
        ask("GetContentDetail", "{\"contentid\":1002}");
        send("OpenContentDetailOnPhone", "{\"contentid\":1002,\"showTerms\":true}");
        // showTerms true leads to the terms screen, whose fragment tag is TERMSANDCONDITIONS -
        // 1002.
        assertOpens(main, "TERMSANDCONDITIONS - 1002");
        ask("GetContentDetail", "{\"contentid\":1001}");
        send("RegisterForCampaign", "{\"contentid\":1001}");
        assertOpens(main, "FORM - 1001");
        ask("RegisterCoupon", "{\"contentid\":1002}");
        send("OpenCouponOnPhone", "{\"couponId\":5001}");
        assertOpens(main, "SHOWCOUPONCODE");
        ask("GetTutorialDetails", "{\"contentid\":2001}");
        send("OpenTutorialOnPhone", "{\"contentid\":2001}");
        assertOpens(main, "local:/tutorial/2001");
        send("OpenBenefitOnPhone", "{\"contentid\":3001}");
        assertOpens(main, "BENEFIT - 3001");
        send("OpenManualOnPhone", null);
        assertOpens(main, "meingalaxy:///manual");

        send("RedeemCouponOnPhone", "{\"couponId\":5001}");
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Redeeming starts an activity whose EXTRA_INTENT extra holds the shop URL intent. It also
        // copies the coupon code to the clipboard and shows a confirming toast.
        Intent shop = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.example.com/shop/zubehoer", shop.getDataString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZUB20-7KQ4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.coupons_code_clipboard), ShadowToast.getTextOfLatestToast());

        send("LoginOnPhone", null);
        // LoginOnPhone starts LoginActivity directly rather than routing through MainActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutCouponCommandsAnswerTwoAndUnknownCommandsThree() {
        // There is no loggedInUser call here, so the coupon commands see a logged-out user.
        connectWatch();

        // Result code 2 means logged out; GetAllCoupons then carries neither params nor
        // resultData.
        assertEquals("{\"command\":\"GetAllCoupons\",\"resultCode\":2}", ask("GetAllCoupons", null).toString());
        // Logged out, RegisterCoupon still echoes its params and returns an empty raffle result
        // with couponId 0 and no code, and sends nothing to the server.
        assertEquals("{\"command\":\"RegisterCoupon\",\"params\":{\"contentid\":\"1002\"},\"resultCode\":2,"
                + "\"resultData\":{\"type\":\"raffle\",\"couponId\":0,\"couponCode\":null,\"status\":0,\"isCached\":false}}",
                ask("RegisterCoupon", "{\"contentid\":1002}").toString());
        assertTrue(StandInServer.recorded("coupon").isEmpty());
        // Result code 3 is the answer for a command the app does not handle.
        assertEquals("{\"command\":\"ShowWeather\",\"resultCode\":3}", ask("ShowWeather", null).toString());
        // a message without a command is an unknown command too
        watch.send(MGGearService.SGEAR_CHANNEL_ID, "{\"params\":{}}".getBytes(UTF_8));
        // A one-element array lets the lambda store the polled reply, because captured locals must
        // be effectively final.
        byte[][] reply = new byte[1][];
        waitUntil(() -> (reply[0] = watch.poll(MGGearService.SGEAR_CHANNEL_ID)) != null);
        // The missing command is echoed back as an empty string.
        assertEquals("{\"command\":\"\",\"resultCode\":3}", new String(reply[0], UTF_8));
    }

    @Test
    public void registerCouponRepliesPerStatus() throws Exception {
        loggedInUser("max@example.com");
        connectWatch();
        ask("GetContentDetail", "{\"contentid\":1003}");

        // The first registration for raffle 1003 answers status 200, and afterwards the detail
        // reports the content as already registered.
        assertEquals("{\"type\":\"raffle\",\"couponId\":5001,\"couponCode\":null,\"status\":200,\"isCached\":false}", registerCoupon(1003));
        assertTrue(ask("GetContentDetail", "{\"contentid\":1003}").getJSONObject("resultData").getJSONObject("data")
                .getBoolean("isAlreadyRegistered"));
        // Registering 1003 again answers 202. Contents 1005, 1006 and 1007 answer 204, 303 and
        // 410, and those replies carry only status and isCached.
        assertEquals("{\"type\":\"raffle\",\"couponId\":5001,\"couponCode\":null,\"status\":202,\"isCached\":false}", registerCoupon(1003));
        assertEquals("{\"status\":204,\"isCached\":false}", registerCoupon(1005));
        assertEquals("{\"status\":303,\"isCached\":false}", registerCoupon(1006));
        assertEquals("{\"status\":410,\"isCached\":false}", registerCoupon(1007));
        // Unknown content 9999 is answered with resultCode 404 and with neither params nor
        // resultData.
        assertEquals("{\"command\":\"RegisterCoupon\",\"resultCode\":404}", ask("RegisterCoupon", "{\"contentid\":9999}").toString());
    }

    @Test
    public void acceptsOnlySamsungWatchesAskingToConnect() {
        // The service is created but not asked to find peers; here each peer requests the
        // connection itself.
        Robolectric.buildService(MGGearService.class).create();
        watch = new SAPeerAgent("ACME", "W-1");
        // A peer whose maker is not "SAMSUNG" is refused, so the stored name stays empty.
        watch.requestConnection();
        assertFalse(watch.isConnected());
        assertEquals("", prefs().getString(MGGearService.CONNECTED_TO_WATCH, null));

        watch = new SAPeerAgent("SAMSUNG", "SM-R800");
        watch.requestConnection();
        assertTrue(watch.isConnected());
        assertEquals("SM-R800", prefs().getString(MGGearService.CONNECTED_TO_WATCH, null));
    }

    /** The phone shows what the app started: MainActivity takes the intent, and its top screen carries this tag. */
    private static void assertOpens(ActivityController<MainActivity> main, String tag) {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Delivers the started intent to the existing MainActivity instead of building a new one.
        main.newIntent(intent);
        // The screen switch may finish after newIntent returns, hence the wait for the top
        // fragment of the activity's container to carry the tag.
        waitUntil(() -> {
            Fragment top = main.get().getSupportFragmentManager().findFragmentById(main.get().getContainerResId());
            return top != null && tag.equals(top.getTag());
        });
    }

    private String registerCoupon(int contentId) throws JSONException {
        // Checks resultCode 0 and that contentid is echoed as a string, then returns resultData as
        // JSON text for exact comparison.
        JSONObject reply = ask("RegisterCoupon", "{\"contentid\":" + contentId + "}");
        assertEquals(0, reply.getInt("resultCode"));
        assertEquals(String.valueOf(contentId), reply.getJSONObject("params").getString("contentid"));
        return reply.getJSONObject("resultData").toString();
    }

    /** A findable watch, and the background service started as LoginActivity does after a successful registration. */
    private ServiceController<MGGearBackgroundService> startBackgroundService() {
        Application app = RuntimeEnvironment.getApplication();
        watch = new SAPeerAgent("SAMSUNG", "SM-R800");
        SAPeerAgent.install(watch);
        MGGearService gear = Robolectric.buildService(MGGearService.class).create().get();
        // Binding to MGGearService hands out this instance's binder, so the background service's
        // bind reaches the service created here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MGGearService.class),
                new ComponentName(app, MGGearService.class), gear.onBind(null));
        ServiceController<MGGearBackgroundService> background = Robolectric.buildService(MGGearBackgroundService.class,
                new Intent(app, MGGearBackgroundService.class)).create().startCommand(0, 1);
        // Runs the posted bind and connection callbacks before the caller checks the toast and the
        // prefs.
        shadowOf(Looper.getMainLooper()).idle();
        return background;
    }

    private void connectWatch() {
        watch = new SAPeerAgent("SAMSUNG", "SM-R800");
        SAPeerAgent.install(watch);
        // Calls findPeers directly, which skips the background service and binding.
        Robolectric.buildService(MGGearService.class).create().get().findPeers();
    }

    /** The watch sends a command and waits for the app's reply on the channel. */
    private JSONObject ask(String command, String params) {
        send(command, params);
        byte[][] reply = new byte[1][];
        // poll returns null until the app has replied, so the wait ends with the reply stored in
        // reply[0].
        waitUntil(() -> (reply[0] = watch.poll(MGGearService.SGEAR_CHANNEL_ID)) != null);
        try {
            return new JSONObject(new String(reply[0], UTF_8));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private void send(String command, String params) {
        // params is inserted as raw JSON, so callers pass it already formatted; null leaves the
        // params key out.
        String json = "{\"command\":\"" + command + "\"" + (params == null ? "" : ",\"params\":" + params) + "}";
        watch.send(MGGearService.SGEAR_CHANNEL_ID, json.getBytes(UTF_8));
        // Idling the main looper lets the app handle the command before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
