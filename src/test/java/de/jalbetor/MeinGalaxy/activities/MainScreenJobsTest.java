/*
 * Robolectric tests that drive MainActivity from its start after login through the content grid,
 * and through what its tiles, toolbar buttons and floating button open. Each test starts the
 * activity with the inherited helpers, lets the grid or tab bar fill, clicks views, and then
 * checks the fragment on top, the started intents, toasts or dialogs. One test edits the JSON that
 * StandInServer serves and then stops the server, so the order of edit, pull and stop decides
 * which list the grid shows. The static BaseViewHolder.mCallBack is checked so that it does not
 * keep the fragment on top.
 */
package de.jalbetor.MeinGalaxy.activities;

import static de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridRecyclerAdapter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogActivatePush;
import de.jalbetor.MeinGalaxy.fragments.recommendations.RecommendationGridFragment;
import de.jalbetor.MeinGalaxy.fragments.tutorials.TutorialGridFragment;
import de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughFragment;
import de.jalbetor.MeinGalaxy.fragments.webviewpopup.WebViewPopupFragment;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentType;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen's jobs on the grid and what it opens, from the app's start after login. */
public class MainScreenJobsTest extends MainScreenTest {

    @Test
    public void firstStartWalksThroughFourPagesThenBuildsTheTabBar() {
        // On a first start the walkthrough must come up with the tab bar hidden, before any grid
        // exists.
        MainActivity activity = startMainFirstTime();
        assertTrue(top(activity) instanceof WalkthroughFragment);
        assertEquals(View.GONE, tabBar(activity).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.walkthough_pager);
        Button next = (Button) activity.findViewById(R.id.walkthrough_button_skip);
        Set<String> titles = new TreeSet<>();
        // The pager can hold its neighbour pages as child views too, so every child is checked on
        // each of the four steps, and the titles go into a set. For example, on page 1 the
        // children can be pages 0, 1 and 2, yet the set still ends with exactly four titles.
        for (int page = 0; page < 4; page++) {
            settle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View item = pager.getChildAt(i);
                titles.add(((TextView) item.findViewById(R.id.walkthough_pager_item_title)).getText().toString());
                assertNotNull(((ImageView) item.findViewById(R.id.walkthough_pager_item_image)).getDrawable());
                Button push = (Button) item.findViewById(R.id.walkthrough_button);
                // Only the item showing the fourth page's title may show its push button; every
                // other item keeps it GONE.
                boolean last = activity.getString(R.string.walkthrough_page_4_title).contentEquals(
                        ((TextView) item.findViewById(R.id.walkthough_pager_item_title)).getText());
                assertEquals(last ? View.VISIBLE : View.GONE, push.getVisibility());
            }
            // Clicking on the first three pages only leaves the pager at index 3, the last page,
            // where the skip button has turned into the close label.
            if (page < 3) {
                next.performClick();
            }
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(new TreeSet<>(Arrays.asList(activity.getString(R.string.walkthrough_page_1_title),
                activity.getString(R.string.walkthrough_page_2_title), activity.getString(R.string.walkthrough_page_3_title),
                activity.getString(R.string.walkthrough_page_4_title))), titles);
        assertEquals(activity.getString(R.string.walkthrough_close), next.getText().toString());

        // The fifth click, on the close label, ends the walkthrough; the grid comes on top and the
        // tab bar fills to five tabs.
        next.performClick();
        waitUntil(() -> tabBar(activity).getTabCount() == 5);
        assertEquals(View.VISIBLE, tabBar(activity).getVisibility());
        assertTrue(top(activity) instanceof ContentGridFragment);
        // The first activity is destroyed and a new one is launched, so the walkthrough must not
        // show a second time: the new activity opens straight on the grid.
        controller.pause().stop().destroy();

        MainActivity later = launch();
        assertTrue(top(later) instanceof ContentGridFragment);
        waitUntil(() -> tabBar(later).getTabCount() == 5);
    }

    @Test
    public void gridShowsEveryTileTypeAndTheCachedListOffline() throws Exception {
        MainActivity activity = startMain();
        RecyclerView grid = loadedGrid((ContentGridFragment) top(activity));
        Set<Integer> types = new TreeSet<>();
        // Asking tile(grid, i) for each position makes every item bind to a view, so each view
        // type needs a working holder.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            types.add(grid.getAdapter().getItemViewType(i));
            assertNotNull(tile(grid, i));
        }
        // The served list must cover all eight tile types that the adapter defines.
        assertEquals(new TreeSet<>(Arrays.asList(VIEW_TYPE_PAGER, VIEW_TYPE_SIMPLE, VIEW_TYPE_SATURDAY,
                VIEW_TYPE_ADVENT, VIEW_TYPE_TUTORIAL_LINK, VIEW_TYPE_RECOMMENDATION_LINK, VIEW_TYPE_MMW_LINK,
                VIEW_TYPE_SPECIAL)), types);
        int tiles = grid.getAdapter().getItemCount();

        // the server drops a content: a pull shows the list without it
        ((JsonObject) StandInServer.cdn("content/list2.json")).getAsJsonArray("contents").remove(0);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.base_swipe_to_refresh_content);
        // A SwipeRefreshLayout only starts a refresh while its child cannot scroll up any further,
        // so the grid is brought back to its top first.
        grid.scrollToPosition(0);
        settle();
        pull(refresh);
        // The pull must bring the list that has lost its first entry; with 20 tiles before, for
        // example, the wait ends at 19.
        waitUntil(() -> grid.getAdapter().getItemCount() == tiles - 1);

        // With the server stopped, the pull fails. The app must show the cached-contents toast and
        // keep the last list it loaded, so the count stays at tiles - 1 and does not drop to zero
        // or return to the full list.
        StandInServer.stop();
        pull(refresh);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.contents_are_cashed), ShadowToast.getTextOfLatestToast());
        assertEquals(tiles - 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void tilesOpenTheirDetails() {
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity);

        // campaign, the first page of the pager tile
        View pagerTile = tile(grid, positionOf(grid, VIEW_TYPE_PAGER));
        ((ViewPager) pagerTile.findViewById(R.id.item_content_pager)).setCurrentItem(0, false);
        // The pager was set to page 0 without animation, so the title click opens content 1001 and
        // not a later page.
        pagerTile.findViewById(R.id.item_content_pager_title).performClick();
        ContentDetailFragment campaign = shownDetail(activity, "1001");
        View detail = campaign.getView();
        assertTrue(((ImageView) detail.findViewById(R.id.fragment_content_detail_image)).getDrawable() instanceof BitmapDrawable);
        TextView label = (TextView) detail.findViewById(R.id.fragment_content_detail_category);
        assertEquals("Aktion", label.getText().toString());
        // The category label's background comes from the content's own colour value.
        assertEquals(Color.parseColor("#1428A0"), ((ColorDrawable) label.getBackground()).getColor());
        assertEquals("Fotowettbewerb „Sommer in Farbe“", text(detail, R.id.item_content_detail_headline));
        assertEquals("NOCH", text(detail, R.id.fragment_content_detail_info_text_first));
        // The countdown is matched by a pattern that takes any number of days, so the test does
        // not depend on the current date.
        assertTrue(text(detail, R.id.fragment_content_detail_info_text).matches("\\d+ TAGE"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.fragment_content_detail_content))
                .getLastLoadDataWithBaseURL().data.contains("<b>Galaxy S9+</b>"));
        activity.findViewById(R.id.toolbar_share_button).performClick();
        // The share button starts a chooser; the share intent sits in its EXTRA_INTENT, and its
        // text ends with the share path and the content id.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Share/Content/1001"));
        // The licence link opens a popup over the detail; the two back presses close the popup and
        // then the detail, back to the grid.
        detail.findViewById(R.id.fragment_content_detail_info_lizenz).performClick();
        settle();
        assertTrue(top(activity) instanceof WebViewPopupFragment);
        back(activity);
        back(activity);

        tapTileTitled(grid(activity), "Gewinne eine Galaxy Watch");
        assertEquals("Gewinne eine Galaxy Watch", text(shownDetail(activity, "1003").getView(), R.id.item_content_detail_headline));
        back(activity);

        // For this video content the first info text shows the published-on label, where the
        // campaign showed its countdown.
        tapTileTitled(grid(activity), "Video: Super-Zeitlupe richtig nutzen");
        assertEquals(activity.getString(R.string.published_on),
                text(shownDetail(activity, "1009").getView(), R.id.fragment_content_detail_info_text_first));
        back(activity);

        tapTileTitled(grid(activity), "Android 9 Pie für das Galaxy S9");
        // The play button starts YoutubeActivity. Building that activity from the started intent
        // lets the test read the player's video id and whether it began to play.
        shownDetail(activity, "1008").getView().findViewById(R.id.fragment_content_detail_image_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, play).setup().get();
        YouTubePlayerFragment.Player player = (YouTubePlayerFragment.Player) youtube.mPlayer;
        assertEquals("MG0000Pie09", player.videoId);
        assertTrue(player.playing);
    }

    @Test
    public void tutorialTileShowsTheTutorialsAndATutorialItsDetail() {
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity);
        // The tutorial link tile is tapped only once the "Tipps" tab is shown.
        waitUntil(() -> tabShown(tabBar(activity), "Tipps"));
        tapTile(grid, positionOf(grid, VIEW_TYPE_TUTORIAL_LINK));
        assertTrue(top(activity) instanceof TutorialGridFragment);
        RecyclerView tutorials = grid(activity);
        assertEquals(3, tutorials.getAdapter().getItemCount());
        // The static callback shared by the view holders must not be the fragment now on top.
        assertNotSame(top(activity), BaseViewHolder.mCallBack);
        tapTile(tutorials, 0);
        ContentDetailFragment detail = shownDetail(activity, "2001");
        // Tutorial 2001 opens as a detail of type TIPS.
        assertEquals(ContentType.TIPS, detail.getContentType());
        assertEquals("Always On Display einrichten", text(detail.getView(), R.id.item_content_detail_headline));
    }

    @Test
    public void recommendationTileShowsTheRecommendationsAndOpensTheStore() {
        MainActivity activity = startMain();
        RecyclerView grid = grid(activity);
        tapTile(grid, positionOf(grid, VIEW_TYPE_RECOMMENDATION_LINK));
        assertTrue(top(activity) instanceof RecommendationGridFragment);
        RecyclerView recommendations = grid(activity);
        assertEquals(3, recommendations.getAdapter().getItemCount());
        // the tiles keep their grid; no static field keeps it after it is gone
        assertNotSame(top(activity), BaseViewHolder.mCallBack);
        // The first recommendation's link button must start an ACTION_VIEW on a store details URI
        // with that app's package id.
        tile(recommendations, 0).findViewById(R.id.item_recommendation_link_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.fitness", store.getDataString());
    }

    @Test
    public void benefitButtonIsRedUntilTheBenefitsAreSeenAndOpensThem() {
        MainActivity activity = startMain();
        grid(activity);
        View frame = activity.findViewById(R.id.toolbar_benefit_button_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // While the benefits are unseen, the frame has colour _11; once the benefit grid has
        // opened, it turns to _10 and stays so.
        assertEquals(activity.getResources().getColor(R.color._11), ((ColorDrawable) frame.getBackground()).getColor());

        activity.findViewById(R.id.toolbar_benefit_button).performClick();
        settle();
        assertTrue(top(activity) instanceof BenefitGridFragment);
        RecyclerView benefits = grid(activity);
        assertEquals(3, benefits.getAdapter().getItemCount());
        assertEquals(activity.getResources().getColor(R.color._10), ((ColorDrawable) frame.getBackground()).getColor());
        // Tapping the first benefit opens its detail, with the title from the served benefit list.
        tapTile(benefits, 0);
        assertTrue(top(activity) instanceof BenefitDetailFragment);
        assertEquals("Galaxy Upgrade-Bonus", text(top(activity).getView(), R.id.fragment_benefit_detail_title));
    }

    @Test
    public void floatingButtonOpensItsContentOnceThenHides() {
        MainActivity activity = startMain();
        grid(activity);
        View fab = activity.findViewById(R.id.navigation_floatingbutton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The floating button opens content 1004. After going back it must be GONE, so it offers
        // that content once only.
        fab.performClick();
        assertEquals("Scannen und sparen", text(shownDetail(activity, "1004").getView(), R.id.item_content_detail_headline));
        back(activity);
        grid(activity);
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void pushPromptAppearsOnceAfterThreeOpenedContents() {
        MainActivity activity = startMain();
        // Four contents are opened in this order. The prompt may come only after the third, which
        // counts 3. It must not come after the first two, which count 1 and 2, nor after the
        // fourth, once it has already been asked.
        for (String title : Arrays.asList("Gewinne eine Galaxy Watch", "Scannen und sparen", "Gratis Displayschutz", "Frühlingsrabatt")) {
            tapTileTitled(grid(activity), title);
            boolean prompt = activity.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof DialogActivatePush;
            // The title is the assertion message, so a failure names the content it happened on.
            assertEquals(title, title.equals("Gratis Displayschutz"), prompt);
            if (prompt) {
                ((DialogActivatePush) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).onRightButtonClick();
                settle();
            }
            back(activity);
        }
    }
}
