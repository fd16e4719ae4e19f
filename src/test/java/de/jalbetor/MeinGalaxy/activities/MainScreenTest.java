package de.jalbetor.MeinGalaxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers of the main screen job tests: the app as LoginActivity leaves it, taps on grid tiles and
 * tabs.
 */
public abstract class MainScreenTest extends ServerTest {

    protected ActivityController<MainActivity> controller;

    /** Logged in as LoginActivity leaves it (e-mail, udid, initialized); the walkthrough seen before. */
    protected MainActivity startMain() {
        loggedInUser("max@example.com");
        return launch();
    }

    /** Logged in as LoginActivity leaves it, with the server already gone; the walkthrough seen before. */
    protected MainActivity startMainOffline() {
        prefs().edit().putString("PREF_EMAIL", "max@example.com").putString("PREF_UDID", "1001")
                .putBoolean("first_app_start", false).commit();
        return launch();
    }

    /** Logged in as LoginActivity leaves it, then MainActivity started for the first time. */
    protected MainActivity startMainFirstTime() {
        loggedInUser("max@example.com");
        prefs().edit().remove("first_app_start").commit();
        return launch();
    }

    /** Starts MainActivity as LoginActivity does. The account app's token request it starts is not looked at. */
    protected MainActivity launch() {
        prefs().edit().putBoolean("IS_INITIALIZED", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // drained
        }
        return controller.get();
    }

    /** Lets the main looper run, with time passing for layout passes and short animations. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Pulls the list down far enough to refresh, as a finger would. The spinner's animation, whose
     * end calls the refresh listener, is not run under Robolectric: its end is played here.
     */
    protected static void pull(SwipeRefreshLayout refreshLayout) throws Exception {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 330; y += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 330, 0));
        assertTrue("pulled", refreshLayout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        settle();
    }

    protected static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(activity.getContainerResId());
    }

    /** The grid of the shown BaseContentFragment once it holds items. */
    protected static RecyclerView loadedGrid(BaseContentFragment fragment) {
        waitUntil(() -> fragment.getBaseGridAdapter() != null && fragment.getBaseGridAdapter().getItemCount() > 0);
        settle();
        return (RecyclerView) fragment.getView().findViewById(R.id.base_content_recycler_view);
    }

    /** The grid of the fragment on top, once loaded. */
    protected static RecyclerView grid(MainActivity activity) {
        return loadedGrid((BaseContentFragment) top(activity));
    }

    /** Scrolls the tile at position into view and taps it. */
    protected static void tapTile(RecyclerView grid, int position) {
        tile(grid, position).performClick();
        settle();
    }

    protected static View tile(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the simple tile showing that title. */
    protected static void tapTileTitled(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView text = (TextView) tile(grid, i).findViewById(R.id.item_content_simple_text);
            if (text != null && title.contentEquals(text.getText())) {
                tapTile(grid, i);
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    protected static void back(MainActivity activity) {
        activity.onBackPressed();
        settle();
    }

    protected static int positionOf(RecyclerView grid, int viewType) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == viewType) {
                return i;
            }
        }
        throw new AssertionError("no tile of type " + viewType);
    }

    protected static TabLayout tabBar(MainActivity activity) {
        return (TabLayout) activity.findViewById(R.id.navigation_tab_bar);
    }

    /** Taps the tab of the bar with that name. */
    protected static void tapTab(TabLayout bar, String name) {
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (name.contentEquals(bar.getTabAt(i).getText())) {
                ((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Whether the tab with that name is shown in the bar. */
    protected static boolean tabShown(TabLayout bar, String name) {
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (name.contentEquals(bar.getTabAt(i).getText())) {
                return ((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** The sub tab bar of the subtabs fragment on top. */
    protected static TabLayout subtabBar(MainActivity activity) {
        return (TabLayout) top(activity).getView().findViewById(R.id.subtabs_tab_bar);
    }

    /** The fragment shown in the sub tab bar of the subtabs fragment on top. */
    protected static Fragment subtabContent(MainActivity activity) {
        FragmentManager children = top(activity).getChildFragmentManager();
        return children.findFragmentById(R.id.subtabs_fragment_container);
    }

    /** Waits until a fragment of that class is on top. */
    protected static void waitFor(MainActivity activity, Class<? extends Fragment> type) {
        waitUntil(() -> type.isInstance(top(activity)));
        settle();
    }

    /** The content detail on top once it shows its content, which must be the one of that id. */
    protected static ContentDetailFragment shownDetail(MainActivity activity, String id) {
        waitUntil(() -> top(activity) instanceof ContentDetailFragment
                && ((ContentDetailFragment) top(activity)).getCurrentContentName() != null);
        settle();
        ContentDetailFragment detail = (ContentDetailFragment) top(activity);
        assertEquals(id, detail.getCurrentContentId());
        return detail;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
