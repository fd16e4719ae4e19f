/*
 * Robolectric tests for the main tab bar, the sub tab bars that SubtabsFragment holds, the status,
 * imprint, FAQ, support and privacy screens, the terms popup, and the deep links that reach
 * MainActivity by local broadcast or by a new intent. Each test starts the activity, waits until
 * the tabs are shown, taps tabs by their text, and checks the fragment on top or inside the sub
 * tabs. It also checks the intents these screens start, a stored preference, and fragment-manager
 * or TabsLoader fields that are read by reflection. Some tests stop StandInServer midway, to check
 * the tabs offline and a request that fails after the activity is gone.
 */
package de.jalbetor.MeinGalaxy.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.ShowCouponCodeFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogExitApp;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogImprintLicenses;
import de.jalbetor.MeinGalaxy.fragments.faqfragment.FAQFragment;
import de.jalbetor.MeinGalaxy.fragments.form.FormFragment;
import de.jalbetor.MeinGalaxy.fragments.imprint.ImprintFragment;
import de.jalbetor.MeinGalaxy.fragments.manuals.ManualFragment;
import de.jalbetor.MeinGalaxy.fragments.mmw.MmwFragment;
import de.jalbetor.MeinGalaxy.fragments.navigationtabbar.SettingsFragment;
import de.jalbetor.MeinGalaxy.fragments.navigationtabbar.SubtabsFragment;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyFragment;
import de.jalbetor.MeinGalaxy.fragments.status.DeviceStatusFragment;
import de.jalbetor.MeinGalaxy.fragments.support.SupportFragment;
import de.jalbetor.MeinGalaxy.fragments.tutorials.TutorialGridFragment;
import de.jalbetor.MeinGalaxy.fragments.webviewpopup.WebViewPopupFragment;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The main screen's jobs on the tab bar, its tabs and the deep links, from the app's start after login. */
public class MainScreenNavigationJobsTest extends MainScreenTest {

    @Test
    public void tabsOpenTheirFragmentsBackGoesThroughThemAndTheyShowOffline() {
        MainActivity activity = startMain();
        TabLayout bar = tabBar(activity);
        // The taps begin only after both tabs are shown.
        waitUntil(() -> tabShown(bar, "Tipps") && tabShown(bar, "Status"));
        tapTab(bar, "Status");
        assertTrue(top(activity) instanceof DeviceStatusFragment);
        tapTab(bar, "Tipps");
        assertTrue(top(activity) instanceof TutorialGridFragment);
        tapTab(bar, "Aktionen");
        assertTrue(top(activity) instanceof MmwFragment);
        tapTab(bar, "Service");
        assertTrue(top(activity) instanceof SubtabsFragment);
        waitUntil(() -> tabShown(subtabBar(activity), "Handbuch"));
        tapTab(subtabBar(activity), "Handbuch");
        assertTrue(subtabContent(activity) instanceof ManualFragment);
        tapTab(subtabBar(activity), "FAQ");
        assertTrue(subtabContent(activity) instanceof FAQFragment);
        tapTab(subtabBar(activity), "Support");
        assertTrue(subtabContent(activity) instanceof SupportFragment);
        // "Mehr" opens another SubtabsFragment, whose first sub content is SettingsFragment.
        tapTab(bar, "Mehr");
        assertTrue(subtabContent(activity) instanceof SettingsFragment);
        tapTab(subtabBar(activity), "Datenschutz");
        assertTrue(subtabContent(activity) instanceof PrivacyPolicyFragment);
        tapTab(subtabBar(activity), "Impressum");
        assertTrue(subtabContent(activity) instanceof ImprintFragment);

        List<String> shown = new ArrayList<>();
        // Back is pressed until one entry is left. Each step records the top fragment and, for a
        // SubtabsFragment, its inner content. In the expected list, going back into Service shows
        // ManualFragment and not Support, and Mehr keeps separate entries for Datenschutz and for
        // Settings.
        while (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            back(activity);
            Fragment now = top(activity);
            shown.add(now.getClass().getSimpleName() + (now instanceof SubtabsFragment ? "/" + subtabContent(activity).getClass().getSimpleName() : ""));
        }
        assertEquals(Arrays.asList("SubtabsFragment/PrivacyPolicyFragment", "SubtabsFragment/SettingsFragment",
                "SubtabsFragment/ManualFragment", "MmwFragment", "TutorialGridFragment", "DeviceStatusFragment",
                "ContentGridFragment"), shown);
        // A back press on the last entry, the grid, opens the exit dialog rather than closing the
        // activity.
        back(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof DialogExitApp);
        controller.pause().stop().destroy();

        // Relaunched with the server stopped, the five tabs must still be built and "Status" must
        // still open.
        StandInServer.stop();
        MainActivity offline = launch();
        waitUntil(() -> tabBar(offline).getTabCount() == 5);
        tapTab(tabBar(offline), "Status");
        assertTrue(top(offline) instanceof DeviceStatusFragment);
    }

    @Test
    public void tabBarsMadeAnewAndClosedScreensLeaveNoListenersBehind() {
        MainActivity activity = startMain();
        TabLayout bar = tabBar(activity);
        waitUntil(() -> tabShown(bar, "Status"));
        tapTab(bar, "Service");
        Fragment service = top(activity);
        // The Service fragment's child back-stack listeners are counted, then counted again after
        // leaving it and coming back. The count must stay the same, so rebuilding the sub tab bar
        // must not add a second listener.
        int listeners = backStackListeners(service.getChildFragmentManager());
        tapTab(bar, "Status");
        back(activity);
        // the sub tab bar is made anew, and registered anew
        assertSame(service, top(activity));
        assertEquals(listeners, backStackListeners(service.getChildFragmentManager()));

        controller.pause().stop().destroy();
        // Once the activity is destroyed, the TabsLoader singleton must hold no listener from it.
        assertTrue(((List<?>) ReflectionHelpers.getField(TabsLoader.getInstance(), "mListeners")).isEmpty());
    }

    private static int backStackListeners(FragmentManager manager) {
        // The private listener list can be null when no listener was ever added; that counts as
        // zero.
        List<?> listeners = ReflectionHelpers.getField(manager, "mBackStackChangeListeners");
        return listeners == null ? 0 : listeners.size();
    }

    @Test
    @Config(qualifiers = "w640dp-h200dp")
    public void deviceStatusShowsSixReadingsThatOpenTheirSettings() {
        MainActivity activity = startMain();
        // A sticky battery broadcast of 80 of 100, charging over USB, gives the battery reading
        // data before the status tab opens.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        waitUntil(() -> tabBar(activity).getTabCount() == 5);
        tapTab(tabBar(activity), "Status");
        RecyclerView readings = grid(activity);
        assertEquals(6, readings.getAdapter().getItemCount());
        // scrolled through on a short screen, the device reading alone has no icon, also on reused tiles
        for (int step = 0; step < 50 && readings.canScrollVertically(1); step++) {
            readings.scrollBy(0, 20);
            settle();
            for (int c = 0; c < readings.getChildCount(); c++) {
                View tile = readings.getChildAt(c);
                assertEquals(readings.getChildAdapterPosition(tile) == 0 ? View.GONE : View.VISIBLE,
                        tile.findViewById(R.id.item_device_data_icon).getVisibility());
            }
        }
        List<String> opened = new ArrayList<>();
        // The six readings are tapped in order. Each records the started intent's action, or its
        // component class when it has no action, or "-" when nothing starts; the third reading
        // starts nothing.
        for (int i = 0; i < 6; i++) {
            tile(readings, i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            opened.add(started == null ? "-" : started.getAction() != null ? started.getAction() : started.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(Settings.ACTION_DEVICE_INFO_SETTINGS, Intent.ACTION_POWER_USAGE_SUMMARY, "-",
                Settings.ACTION_INTERNAL_STORAGE_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                "com.android.settings.Settings$DataUsageSummaryActivity"), opened);

        // a phone without that data usage screen: the tap opens nothing, and the app goes on
        shadowOf(activity.getApplication()).checkActivities(true);
        tile(readings, 5).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(top(activity) instanceof DeviceStatusFragment);
    }

    @Test
    public void imprintOffersHotlinesMailDeveloperLinkAndLicences() {
        MainActivity activity = startMain();
        waitUntil(() -> tabBar(activity).getTabCount() == 5);
        tapTab(tabBar(activity), "Mehr");
        tapTab(subtabBar(activity), "Impressum");
        View imprint = subtabContent(activity).getView();
        List<Intent> started = new ArrayList<>();
        for (int id : new int[]{R.id.imprint_text_first_part, R.id.imprint_text_second_part}) {
            TextView text = (TextView) imprint.findViewById(id);
            Spanned spanned = (Spanned) text.getText();
            // Every clickable span in both imprint texts is clicked. For link text "x y", for
            // example, a data string "tel:x%20y" decodes to "tel:x y" and matches ".*[:/]x y".
            for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String linked = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
                link.onClick(text);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                // Links started through a chooser are unwrapped to the intent inside it before
                // they are checked.
                if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                }
                // Pattern.quote makes the dots and other signs in a mail or web address count as
                // literal characters.
                assertTrue(linked + " opens " + intent.getData(), Uri.decode(intent.getDataString()).matches(".*[:/]" + Pattern.quote(linked)));
                started.add(intent);
            }
        }
        // The span order over the two texts gives two dial links, then the mail link, then the web
        // link.
        assertEquals(Arrays.asList(Intent.ACTION_DIAL, Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW),
                started.stream().map(Intent::getAction).collect(Collectors.toList()));
        assertEquals("tel:0800%200000001", started.get(0).getDataString());
        assertEquals("mailto:service%40example.com", started.get(2).getDataString());
        assertEquals("http://www.example.com", started.get(3).getDataString());

        imprint.findViewById(R.id.imprint_licenses_button).performClick();
        settle();
        // The licences dialog is looked up in the fragment manager of the sub tab content, under
        // the tag "licenseDialog".
        assertTrue(subtabContent(activity).getFragmentManager().findFragmentByTag("licenseDialog") instanceof DialogImprintLicenses);
    }

    @Test
    public void faqAndSupportTabsShowTheirPages() {
        MainActivity activity = startMain();
        waitUntil(() -> tabBar(activity).getTabCount() == 5);
        tapTab(tabBar(activity), "Service");
        tapTab(subtabBar(activity), "FAQ");
        WebView faq = (WebView) subtabContent(activity).getView().findViewById(R.id.faq_web_view);
        // The FAQ page loads the faq_content string unchanged, as its data.
        assertEquals(activity.getString(R.string.faq_content), shadowOf(faq).getLastLoadDataWithBaseURL().data);
        tapTab(subtabBar(activity), "Support");
        WebView support = (WebView) subtabContent(activity).getView().findViewById(R.id.support_web_view);
        assertTrue(shadowOf(support).getLastLoadDataWithBaseURL().data.contains("href=\"tel:08000000002\""));
        // A phone link handed to the support page's client must start an activity with that same
        // tel URI.
        shadowOf(support).getWebViewClient().shouldOverrideUrlLoading(support, "tel:08000000002");
        assertEquals("tel:08000000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyTabShowsThePolicyAndSwitchesTrackingOff() {
        MainActivity activity = startMain();
        waitUntil(() -> tabBar(activity).getTabCount() == 5);
        tapTab(tabBar(activity), "Mehr");
        tapTab(subtabBar(activity), "Datenschutz");
        View policy = subtabContent(activity).getView();
        TextView title = (TextView) policy.findViewById(R.id.privacy_policy_title);
        waitUntil(() -> title.getText().length() > 0);
        // The title must equal the "title" field of the policy JSON that the server sends.
        assertEquals(((JsonObject) StandInServer.cdn("config/privacypolicy.json")).get("title").getAsString(), title.getText().toString());
        CompoundButton tracking = (CompoundButton) policy.findViewById(R.id.tracking_item_switch);
        assertEquals(View.VISIBLE, policy.findViewById(R.id.tracking_item_container).getVisibility());
        assertTrue(tracking.isChecked());
        tracking.performClick();
        // The preference is read with a default of true, so the assertion only holds if the switch
        // actually stored false.
        assertFalse(prefs().getBoolean("analyticsTrackingEnabled", true));
    }

    @Test
    public void privacyPolicyThatFailsToLoadAfterTheAppClosedIsDropped() {
        MainActivity activity = startMain();
        waitUntil(() -> tabBar(activity).getTabCount() == 5);
        tapTab(tabBar(activity), "Mehr");
        StandInServer.stop();
        TabLayout bar = subtabBar(activity);
        // With the server already stopped, the "Datenschutz" tab is clicked through its own view
        // in the tab strip, the first child of the TabLayout, so that the policy request fails.
        for (int i = 0; i < bar.getTabCount(); i++) {
            if ("Datenschutz".contentEquals(bar.getTabAt(i).getText())) {
                ((ViewGroup) bar.getChildAt(0)).getChildAt(i).performClick();
            }
        }
        assertTrue(subtabContent(activity) instanceof PrivacyPolicyFragment);
        controller.pause().stop().destroy();
        // The one-element array lets the lambda count its rounds. Because of the &&, counting
        // starts only once the Retrofit error log for the policy request is there, and 21 more
        // checks follow. This gives the late failure time to reach the fragment of the destroyed
        // activity, and the test passes if nothing throws meanwhile.
        int[] rounds = {0};
        // the policy's request fails after the screen has gone; its answer reaches the app a moment later
        waitUntil(() -> ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(log -> log.msg.startsWith("---- ERROR")
                && log.msg.endsWith("config/privacypolicy.json")) && ++rounds[0] > 20);
    }

    @Test
    public void termsPopupFollowsItsRedirectAndOutlivesAFailedImage() {
        MainActivity activity = startMain();
        grid(activity);
        // A content link with showTerms=true opens the terms popup.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/content/1001?showTerms=true")));
        waitFor(activity, WebViewPopupFragment.class);
        WebView page = (WebView) top(activity).getView().findViewById(R.id.web_view_popup);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The URL the popup last loaded is the base for the requests that follow.
        String terms = shadowOf(page).getLastLoadedUrl();

        // the server sends the terms on to another address: the popup loads it
        assertFalse(client.shouldOverrideUrlLoading(page, request(terms + "?v=2", true, true)));
        // an image of the page fails: the popup stays, without an error
        client.onReceivedError(page, request(terms + "/logo.png", false, false), null);
        settle();
        assertTrue(top(activity) instanceof WebViewPopupFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogTermsNoConnection"));
        // a link the user taps opens outside
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://www.example.com/agb", true, false)));
        assertEquals("https://www.example.com/agb", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A request of the page's WebView, as it hands it to its client. */
    private static WebResourceRequest request(String url, boolean page, boolean redirect) {
        // hasGesture is the opposite of redirect, so redirects look automatic and every other
        // request looks like a user's tap. Each call to getRequestHeaders returns a new, empty
        // map.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return page;
            }

            public boolean isRedirect() {
                return redirect;
            }

            public boolean hasGesture() {
                return !redirect;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        MainActivity activity = startMain();
        grid(activity);
        waitUntil(() -> tabShown(tabBar(activity), "Tipps"));
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(activity);

        // The terms popup lies over the detail of content 1001, so one back press leaves that
        // detail on top.
        local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/content/1001?showTerms=true")));
        waitFor(activity, WebViewPopupFragment.class);
        back(activity);
        shownDetail(activity, "1001");
        back(activity);

        // A new intent with the app's own scheme and the register path opens FormFragment. The
        // wait lasts until its form container is visible.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("meingalaxy:///content/1001/register")));
        waitFor(activity, FormFragment.class);
        waitUntil(() -> top(activity).getView().findViewById(R.id.fragment_form_container).getVisibility() == View.VISIBLE);
        // With flags 0, popBackStackImmediate pops every entry above the one with id 1 and keeps
        // that entry.
        activity.getSupportFragmentManager().popBackStackImmediate(1, 0);
        settle();

        // The first benefit of the served list is parsed and sent back as JSON in EXTRA_CONTENT,
        // the form in which this link carries it.
        Benefit benefit = new Gson().fromJson(((JsonObject) StandInServer.cdn("benefits/list.json")).getAsJsonArray("benefits").get(0), Benefit.class);
        local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/benefit/3001"))
                .putExtra(Constants.EXTRA_CONTENT, new Gson().toJson(benefit)));
        waitFor(activity, BenefitDetailFragment.class);
        assertEquals("Galaxy Upgrade-Bonus", text(top(activity).getView(), R.id.fragment_benefit_detail_title));
        back(activity);

        local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/tutorial/2002")));
        // The detail opens before its data has arrived, so the wait lasts until the headline is
        // filled.
        ContentDetailFragment tutorial = shownDetail(activity, "2002");
        // the headline is filled when the detail has arrived
        waitUntil(() -> "Bixby Routinen".equals(text(tutorial.getView(), R.id.item_content_detail_headline)));
        activity.getSupportFragmentManager().popBackStackImmediate(1, 0);
        settle();

        // The coupon is built directly, with id 77 to match the link. Going back from its code
        // screen lands on CouponGridFragment, so the link places the coupon grid beneath it.
        Coupon coupon = new Coupon(10, "20 % auf Zubehör", "https://www.example.com/shop", null, "link", "MG-20-ABCD", false, 77, null);
        local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/coupon/77")).putExtra(Constants.EXTRA_CONTENT, coupon));
        waitFor(activity, ShowCouponCodeFragment.class);
        back(activity);
        assertTrue(top(activity) instanceof CouponGridFragment);
        back(activity);

        // A manual link with the device model opens the Service sub tabs with ManualFragment as
        // their content.
        local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/manual/" + Build.MODEL)));
        waitFor(activity, SubtabsFragment.class);
        waitUntil(() -> subtabContent(activity) instanceof ManualFragment);
    }
}
