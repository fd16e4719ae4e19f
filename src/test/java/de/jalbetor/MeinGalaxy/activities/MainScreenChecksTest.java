/*
 * Checks the rules behind MainActivity's content screens: ContentHelper's filter by dates,
 * preview, push setting, device, vendor and provider, the detail countdown and label colour,
 * hidden toolbar buttons and tabs, deep links, the floating button, offline states, the tablet
 * grid spans, video and dialog state across recreation, and the rate and share dialogs. Most tests
 * first edit the JSON the test server serves through StandInServer.cdn, then start the screen
 * through MainScreenTest's startMain. They then wait or settle until the asynchronous loads have
 * reached the views. Shared preferences carry settings into the code under test, such as push
 * being active or the user being logged in.
 */
package de.jalbetor.MeinGalaxy.activities;

import static de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridRecyclerAdapter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemModel;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemView;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogRate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogShare;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogContentNoConnection;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.PriorityContent;
import de.jalbetor.MeinGalaxy.util.ContentHelper;
import de.jalbetor.MeinGalaxy.util.DeviceData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The rules, branches and error paths the main screen jobs rest on. */
public class MainScreenChecksTest extends MainScreenTest {

    /**
     * Gson's fromJson is lenient, so the tests can write unquoted names and single-quoted strings.
     */
    private static Content content(String json) {
        return new Gson().fromJson(json, Content.class);
    }

    /**
     * True when filterContent keeps the item for this model with previews allowed or not; a
     * dropped item comes back as null.
     */
    private static boolean kept(Content content, boolean previews) {
        return ContentHelper.filterContent(content, Build.MODEL, previews) != null;
    }

    @Test
    public void contentFilterKeepsOnlyRunningContentForThisDeviceAndSettings() {
        // A range around now keeps the item; a begin in the future or an end in the past drops it.
        assertTrue(kept(content("{ID:'a', begin:'2018-01-01T00:00:00Z', end:'2099-01-01T00:00:00Z'}"), false));
        assertFalse(kept(content("{ID:'a', begin:'2099-01-01T00:00:00Z'}"), false));
        assertFalse(kept(content("{ID:'a', end:'2018-01-01T00:00:00Z'}"), false));
        assertTrue("an unreadable date sets no limit", kept(content("{ID:'a', end:'31.12.2018'}"), false));

        // Preview items are kept only when previews are asked for.
        assertFalse(kept(content("{ID:'a', preview:true}"), false));
        assertTrue(kept(content("{ID:'a', preview:true}"), true));

        // Content with pushenabled true needs PREF_PUSH_ACTIVE in the preferences; with
        // pushenabled false the setting does not matter.
        assertFalse(kept(content("{ID:'a', pushenabled:true}"), false));
        assertTrue(kept(content("{ID:'a', pushenabled:false}"), false));
        prefs().edit().putBoolean("PREF_PUSH_ACTIVE", true).commit();
        assertTrue(kept(content("{ID:'a', pushenabled:true}"), false));

        // A device list without this model drops the item unless the vendor or the provider
        // matches; an empty list sets no limit.
        assertFalse(kept(content("{ID:'a', devices:['SM-G960F']}"), false));
        assertTrue(kept(content("{ID:'a', devices:['SM-G960F', '" + Build.MODEL + "']}"), false));
        assertTrue(kept(content("{ID:'a', devices:[]}"), false));
        assertTrue(kept(content("{ID:'a', devices:['SM-G960F'], vendor:'" + Build.MANUFACTURER + "'}"), false));
        assertFalse(kept(content("{ID:'a', devices:['SM-G960F'], vendor:'acme'}"), false));
        // The provider is compared with the network operator DeviceData holds, so the shadow's
        // operator is set first and then read in again through accessTelephonyManager.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("26201");
        DeviceData.accessTelephonyManager();
        assertTrue(kept(content("{ID:'a', devices:['SM-G960F'], provider:'26201'}"), false));
        assertFalse(kept(content("{ID:'a', devices:['SM-G960F'], provider:'26202'}"), false));

        // A slider whose first slide is a preview and whose second is plain, with the pager left
        // on the second position.
        PagerItemModel slider = new PagerItemModel();
        slider.add(new Gson().fromJson("{ID:'p1', preview:true}", PriorityContent.class));
        slider.add(new Gson().fromJson("{ID:'p2', title:'Zwei', subtitle:'Neu'}", PriorityContent.class));
        // its pager tile was on the second slide
        slider.setCurrentPosition(1);
        List<ContentItem> list = new ArrayList<>();
        list.add(slider);
        // Filtering trims the preview slide out of the slider, leaving one slide.
        assertEquals(1, ((PagerItemModel) ContentHelper.filterList(list, Build.MODEL, false).get(0)).size());
        // the tile, bound again to the trimmed slider, shows the one slide left
        PagerItemView tile = new PagerItemView(RuntimeEnvironment.getApplication());
        tile.set(slider);
        assertEquals("Zwei", ((TextView) tile.findViewById(R.id.item_content_pager_title)).getText().toString());
        // With its last slide turned into a preview too, the next pass trims the slider to nothing
        // and then drops it from the list.
        slider.get(0).setPreview(true);
        assertTrue("a slider without slides is dropped", ContentHelper.filterList(list, Build.MODEL, false).isEmpty());
    }

    @Test
    public void detailCountsDownOnTheLastDayAndShowsAnEndedOfferAsOver() {
        // Pattern Z writes the offset, and fixing the zone to UTC keeps the strings independent of
        // the machine's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // All end dates come from the same now: 1002 ends in 5 h 30 min, 1005 in 36 h, and 1006
        // ended an hour ago.
        long now = System.currentTimeMillis();
        details("1002").addProperty("endDate", format.format(new Date(now + (5 * 60 + 30) * 60_000L)));
        details("1005").addProperty("endDate", format.format(new Date(now + 36 * 3_600_000L)));
        details("1006").addProperty("endDate", format.format(new Date(now - 3_600_000L)));
        MainActivity activity = startMain();
        grid(activity);

        activity.showContentDetail("1002", "offer");
        // On the last day the info shows hours and minutes; the minute digits are left open
        // because some time passes before the detail is drawn.
        assertTrue(infoText(activity, "1002").matches("5:\\d\\d Stunden"));
        back(activity);
        activity.showContentDetail("1005", "offer");
        // 36 hours left show as one day, so the 1.5 days are not rounded up.
        assertEquals("1 TAG", infoText(activity, "1005"));
        back(activity);
        activity.showContentDetail("1006", "offer");
        // infoText only waits here until the detail for 1006 is shown; the over notice, in
        // capitals, sits in the first info text.
        infoText(activity, "1006");
        assertEquals(activity.getString(R.string.offer_is_over).toUpperCase(),
                text(top(activity).getView(), R.id.fragment_content_detail_info_text_first));
    }

    @Test
    public void detailLabelWithoutColorTakesTheDefaultColor() {
        // Without labelColor in the detail JSON, the label takes the colour resource _08.
        details("1003").remove("labelColor");
        MainActivity activity = startMain();
        grid(activity);
        activity.showContentDetail("1003", "offer");
        TextView label = (TextView) shownDetail(activity, "1003").getView().findViewById(R.id.fragment_content_detail_category);
        assertEquals("Gewinnspiel", label.getText().toString());
        assertEquals(activity.getResources().getColor(R.color._08), ((ColorDrawable) label.getBackground()).getColor());
    }

    /**
     * Gives the detail JSON the test server serves for that id; the tests edit it before starting
     * the screen.
     */
    private static JsonObject details(String id) {
        return (JsonObject) StandInServer.cdn("content/details/" + id + ".json");
    }

    /**
     * Reads the info text of the detail fragment for that id once it is shown.
     */
    private static String infoText(MainActivity activity, String id) {
        return text(shownDetail(activity, id).getView(), R.id.fragment_content_detail_info_text);
    }

    @Test
    public void benefitButtonIsHiddenWithoutBenefits() {
        ((JsonObject) StandInServer.cdn("benefits/list.json")).add("benefits", new JsonArray());
        // With an empty benefits list, both the frame and the button are GONE and take no space.
        MainActivity activity = startMain();
        grid(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_benefit_button_frame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_benefit_button).getVisibility());
    }

    @Test
    public void tabsWithoutContentAreHidden() {
        ((JsonObject) StandInServer.cdn("tutorials/list.json")).add("tutorials", new JsonArray());
        ((JsonObject) StandInServer.cdn("manuals/" + Build.MODEL + ".json")).addProperty("url", "");
        MainActivity activity = startMain();
        // The bar holds five tabs once the menu has loaded; the Tipps tab, without tutorials, is
        // hidden but still counted.
        waitUntil(() -> tabBar(activity).getTabCount() == 5 && tabShown(tabBar(activity), "Status"));
        waitUntil(() -> !tabShown(tabBar(activity), "Tipps"));
        // The Handbuch subtab sits under Service; an empty manual url hides it, while FAQ keeps
        // Service shown.
        tapTab(tabBar(activity), "Service");
        waitUntil(() -> !tabShown(subtabBar(activity), "Handbuch"));
        assertTrue(tabShown(subtabBar(activity), "FAQ"));
        assertTrue(tabShown(tabBar(activity), "Service"));

        // a manual link then has no tab to go to: an info says so
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/manual")));
        // settle() lets the broadcast and the dialog it opens run before the dialog is looked up
        // under its tag.
        settle();
        DialogInfo info = (DialogInfo) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals(activity.getString(R.string.no_manual_available),
                ((TextView) info.getDialog().findViewById(R.id.fragment_dialog_text)).getText().toString());
    }

    @Test
    public void aMenuWithoutTabsLeavesTheBarEmpty() {
        ((JsonObject) StandInServer.cdn("config/appmenu.json")).add("categories", new JsonArray());
        MainActivity activity = startMain();
        // The root tab shows up in TabsLoader once the menu is processed, so the empty bar is
        // checked only after loading.
        waitUntil(() -> TabsLoader.getInstance().getTabForUrl(TabsLoader.ROOT_URI) != null);
        assertEquals(0, tabBar(activity).getTabCount());
        // Without any tabs the root content grid is still the top fragment.
        assertTrue(top(activity) instanceof ContentGridFragment);
    }

    @Test
    public void tilesWithoutBannersKeepTheirPlaceholderWhenRebound() throws Exception {
        // Every content in the second list loses its banner, so its tiles keep their placeholder
        // images.
        for (JsonElement content : ((JsonObject) StandInServer.cdn("content/list2.json")).getAsJsonArray("contents")) {
            content.getAsJsonObject().addProperty("bannerUrl", "");
        }
        RecyclerView grid = grid(startMain());
        // scrolling binds tiles again, to other contents
        int shown = 0;
        // Each position is visited from the last to the first, and the bitmap images in view are
        // counted after each step.
        for (int i = grid.getAdapter().getItemCount() - 1; i >= 0; i--) {
            tile(grid, i);
            shown += placeholders(grid);
        }
        // At least one placeholder must have been seen, or the loop checked nothing.
        assertTrue(shown > 0);
    }

    /** Counts the tiles' images shown from a bitmap; none of them may be recycled, since tiles share them. */
    private static int placeholders(View view) {
        // A UrlImageViewLayout showing a BitmapDrawable counts once and its bitmap must still be
        // usable; any other view is searched through its children.
        if (view instanceof UrlImageViewLayout && ((UrlImageViewLayout) view).getDrawable() instanceof BitmapDrawable) {
            assertFalse(((BitmapDrawable) ((UrlImageViewLayout) view).getDrawable()).getBitmap().isRecycled());
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += placeholders(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void deepLinksWithoutTheirPartsOpenNothing() {
        MainActivity activity = startMain();
        grid(activity);
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(activity);
        // local:/content has no id, and the benefit, coupon and unknown links must not open
        // anything either.
        for (String link : new String[]{"local:/content", "local:/benefit/3001", "local:/coupon/77", "local:/unknown/1"}) {
            local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            settle();
            assertTrue(link, top(activity) instanceof ContentGridFragment);
        }
        // A complete content link opens the detail, and showTerms=false keeps the terms screen
        // from being pushed on top.
        local.sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse("local:/content/1003?showTerms=false")));
        shownDetail(activity, "1003");
        assertTrue("no terms on top", top(activity) instanceof ContentDetailFragment);
    }

    @Test
    public void floatingButtonOpensALink() {
        ((JsonObject) StandInServer.cdn("content/list2.json")).addProperty("floatingButtonUrl", "https://www.example.com/aktion");
        MainActivity activity = startMain();
        grid(activity);
        // The click starts an ACTION_VIEW intent for the floatingButtonUrl from the list, and the
        // button is hidden afterwards.
        activity.findViewById(R.id.navigation_floatingbutton).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/aktion", browser.getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.navigation_floatingbutton).getVisibility());
    }

    @Test
    public void offlineWithoutCacheTheGridSaysSoAndNoTabsShow() {
        StandInServer.stop();
        MainActivity activity = startMainOffline();
        // With the server stopped and no cache, the grid is still the top fragment and reports the
        // general error in its empty text.
        ContentGridFragment grid = (ContentGridFragment) top(activity);
        TextView empty = (TextView) grid.getView().findViewById(R.id.base_content_empty_text);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.general_error_occurred), empty.getText().toString());
        // No menu could be loaded, so no tabs are added.
        assertEquals(0, tabBar(activity).getTabCount());
    }

    @Test
    public void gridWaitingForTheFailedPrefetchOfTheLoginSaysSo() {
        StandInServer.stop();
        // LoginActivity starts the prefetch on its way; the grid asks before its failure has come back
        ((MeinGalaxyApplication) RuntimeEnvironment.getApplication()).initMainContent();
        // The grid starts while that prefetch is still pending and must still reach the error text
        // once the prefetch fails.
        MainActivity activity = startMainOffline();
        TextView empty = (TextView) top(activity).getView().findViewById(R.id.base_content_empty_text);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.general_error_occurred), empty.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void tabletGridHasTwoColumnsWithThePagerSaturdayAndAdventTilesAcross() {
        // first_app_start false, a logged-in user and IS_INITIALIZED let the tablet activity open
        // straight to the grid.
        prefs().edit().putBoolean("first_app_start", false).commit();
        loggedInUser("max@example.com");
        prefs().edit().putBoolean("IS_INITIALIZED", true).commit();
        MainActivityTablet tablet = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
        RecyclerView grid = grid(tablet);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // At 600dp smallest width and 800dp width the grid uses two columns.
        assertEquals(2, layout.getSpanCount());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            int type = grid.getAdapter().getItemViewType(i);
            // Pager, Saturday and Advent tiles span both columns; every other type takes one.
            boolean across = type == VIEW_TYPE_PAGER || type == VIEW_TYPE_SATURDAY || type == VIEW_TYPE_ADVENT;
            assertEquals(across ? 2 : 1, layout.getSpanSizeLookup().getSpanSize(i));
        }
    }

    @Test
    public void videoKeepsItsPositionOnRotation() {
        // The player is expected to get the v parameter of this watch URL as its video id.
        Intent intent = YoutubeActivity.createIntent(RuntimeEnvironment.getApplication(),
                "https://www.youtube.com/watch?v=MG0000Pie09");
        ActivityController<YoutubeActivity> video = Robolectric.buildActivity(YoutubeActivity.class, intent).setup();
        ((YouTubePlayerFragment.Player) video.get().mPlayer).millis = 42_000;
        // The rebuilt activity's player must come back with the same video id and the 42 000 ms
        // position.
        video.recreate();
        YouTubePlayerFragment.Player player = (YouTubePlayerFragment.Player) video.get().mPlayer;
        assertEquals("MG0000Pie09", player.videoId);
        assertEquals(42_000, player.millis);
    }

    @Test
    public void noConnectionDialogKeepsItsRetryWhenTheScreenTurns() {
        startMain();
        // as the content detail shows it when it cannot reach the server
        ErrorDialogContentNoConnection.newInstance(null, null, false, true).show(controller.get().getSupportFragmentManager(), "Dialog");
        // The dialog must be committed under the tag "Dialog" before the activity is recreated.
        settle();
        // After recreate() controller.get() returns the new instance, so the dialog is looked up
        // in its fragment manager.
        controller.recreate();
        settle();
        BaseDialog dialog = (BaseDialog) controller.get().getSupportFragmentManager().findFragmentByTag("Dialog");
        TextView retry = (TextView) dialog.getDialog().findViewById(R.id.fragment_dialog_button_left);
        // The restored retry button must be visible and labelled try_again.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(controller.get().getString(R.string.try_again), retry.getText().toString());
    }

    @Test
    public void rateAndShareDialogsNoDeclinesWithoutTheYesHandling() {
        MainActivity activity = startMain();
        // Pass 0 checks DialogRate under the tag rateDialog, pass 1 DialogShare under shareDialog.
        for (int which = 0; which < 2; which++) {
            // show() returns true when it puts the dialog up.
            assertTrue(which == 0 ? DialogRate.show(activity) : DialogShare.show(activity));
            settle();
            BaseDialog dialog = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag(which == 0 ? "rateDialog" : "shareDialog");
            List<String> pressed = new ArrayList<>();
            // The test listener records which handler runs.
            dialog.setListener(new BaseDialog.AListener() {
                @Override
                public void onCenterButtonClick() {
                    pressed.add("no");
                }

                @Override
                public void onRightButtonClick() {
                    pressed.add("yes");
                }
            });
            // The center button is the no answer: it must call only onCenterButtonClick and start
            // no activity.
            dialog.getDialog().findViewById(R.id.fragment_dialog_button_center).performClick();
            settle();
            assertEquals(java.util.Collections.singletonList("no"), pressed);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Once declined, show() returns false and the dialog is not offered again.
            assertFalse(which == 0 ? DialogRate.show(activity) : DialogShare.show(activity));
        }
    }
}
