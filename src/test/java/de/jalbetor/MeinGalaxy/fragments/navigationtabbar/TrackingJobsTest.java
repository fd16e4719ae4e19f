package de.jalbetor.MeinGalaxy.fragments.navigationtabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.ServerTest;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.renvivex.trackingqueue.IDispatcher;
import de.renvivex.trackingqueue.ITrackingObject;
import de.renvivex.trackingqueue.PersistentList;
import de.renvivex.trackingqueue.QueueTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import standin.StandInServer;

/**
 * Usage tracking: GATracker queues its hits in the app's tracking queue, whose dispatcher sends them to the server.
 * The queue takes a hit about five seconds after it was tracked; its thread dispatches every three minutes, which the
 * test does sooner by running the app's dispatcher over the app's queue, as that thread does. The queue outlives a
 * test under Robolectric, so each test tells its own hits apart by their uid (the stored udid).
 */
public class TrackingJobsTest extends ServerTest {

    @Test
    public void trackedScreenIsQueuedAndDispatchedToPiwik() throws Exception {
        MainActivity main = start("7101");
        TabsLoader.getInstance().showTab(main, TabsLoader.SUPPORT_URI);

        JsonObject hit = null;
        for (int round = 0; hit == null && round < 20; round++) {
            Thread.sleep(1000);
            dispatch();
            hit = sent("7101", "support_screen");
        }

        assertNotNull(hit);
        assertEquals("2", hit.get("idsite").getAsString());
        assertEquals("1", hit.get("rec").getAsString());
        assertEquals("app://AppTracker/support_screen", hit.get("url").getAsString());
        assertTrue(hit.get("_cvar").getAsString().contains("[\"app_version\",\"2.7.3\"]"));
    }

    @Test
    public void trackingSwitchOffStopsTracking() throws Exception {
        MainActivity main = start("7102");
        TabsLoader.getInstance().showTab(main, TabsLoader.PRIVACY_POLICY_URI);
        waitUntil(() -> main.findViewById(R.id.tracking_item_switch) != null);
        SwitchCompat trackingSwitch = main.findViewById(R.id.tracking_item_switch);
        assertTrue(trackingSwitch.isChecked());

        trackingSwitch.performClick();
        TabsLoader.getInstance().showTab(main, TabsLoader.SUPPORT_URI);
        waitUntil(() -> main.findViewById(R.id.support_web_view) != null);
        Thread.sleep(6000);
        dispatch();

        assertFalse(prefs().getBoolean("analyticsTrackingEnabled", true));
        assertNull(sent("7102", "support_screen"));
    }

    /** The main screen of a device with this udid, whose user skipped the login. */
    private static MainActivity start(String udid) {
        prefs().edit().putString("PREF_UDID", udid).putBoolean("first_app_start", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> TabsLoader.getInstance().isTabVisible(TabsLoader.SUPPORT_URI));
        return main;
    }

    /** One round of the queue's dispatch thread; waits until the server has answered what it sent. */
    private static void dispatch() throws Exception {
        QueueTracker tracker = MeinGalaxyApplication.getQueueTracker();
        IDispatcher dispatcher = (IDispatcher) field("iDispatcher").get(tracker);
        @SuppressWarnings("unchecked")
        PersistentList<ITrackingObject> queue = (PersistentList<ITrackingObject>) field("sTrackingObjects").get(null);
        List<ITrackingObject> pending = inQueue(queue);
        dispatcher.dispatch(queue);
        // a hit leaves the queue once the server answered it
        waitUntil(() -> Collections.disjoint(inQueue(queue), pending));
    }

    private static List<ITrackingObject> inQueue(PersistentList<ITrackingObject> queue) {
        QueueTracker.getsLock().lock();
        try {
            return new ArrayList<>(queue);
        } finally {
            QueueTracker.getsLock().unlock();
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = QueueTracker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The hit the server received for this screen from this device, or null. */
    private static JsonObject sent(String uid, String actionName) {
        for (JsonObject hit : StandInServer.recorded("tracking")) {
            if (hit.has("uid") && uid.equals(hit.get("uid").getAsString()) && actionName.equals(hit.get("action_name").getAsString())) {
                return hit;
            }
        }
        return null;
    }
}
