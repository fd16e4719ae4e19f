package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.renvivex.trackingqueue.IDispatcher;
import de.renvivex.trackingqueue.ITrackingObject;
import de.renvivex.trackingqueue.PersistentList;
import de.renvivex.trackingqueue.QueueTracker;
import de.jalbetor.MeinGalaxy.BuildConfig;
import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.form.FormFragment;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants.Actions;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants.Categories;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants.CustomDimensions;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants.Logs;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants.Screens;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants.TrackerNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Usage tracking of the app and of the watch. Screens and events are put into the persisted
 * tracking queue (MeinGalaxyApplication's QueueTracker), whose {@link PiwikDispatcher} sends them
 * to the backend's /analytics/piwik.php. Nothing is queued while the preference
 * "analyticsTrackingEnabled" is false.
 */
public class GATracker {

    private static final String PREF_TRACKING_ENABLED = "analyticsTrackingEnabled";
    private static final String URL_PREFIX = "app://";

    private static GATracker sAppTracker;
    private static final Map<String, GATracker> sWatchTrackers = new HashMap<>();

    private final boolean mIsWatch;
    /**
     * The watch's model for the watch tracker; null for the app tracker, which uses the phone's.
     */
    private final String mDeviceType;
    /**
     * The next hit starts a new visit: the first one of a tracker and the first after endSession.
     */
    private boolean mNewVisit = true;

    private GATracker(String deviceType, boolean isWatch) {
        mDeviceType = deviceType;
        mIsWatch = isWatch;
    }

    /**
     * @return the tracker of the app
     */
    public static synchronized GATracker getInstance() {
        if (sAppTracker == null) {
            sAppTracker = new GATracker(null, false);
        }
        return sAppTracker;
    }

    /**
     * @param deviceType the model of the watch
     * @param isWatch    true for the watch tracker of this model, false for the app tracker
     */
    public static synchronized GATracker getInstance(String deviceType, boolean isWatch) {
        if (!isWatch) {
            return getInstance();
        }
        GATracker tracker = sWatchTrackers.get(deviceType);
        if (tracker == null) {
            tracker = new GATracker(deviceType, true);
            sWatchTrackers.put(deviceType, tracker);
        }
        return tracker;
    }

    public void trackScreen(String screenName) {
        track(Logs.APP_SCREEN_TRACKER_TAG, Logs.WATCH_SCREEN_TRACKER_TAG, screenName, screenName, null);
    }

    /**
     * A screen showing one content, with its id and name.
     */
    public void trackScreen(String screenName, String id, String name) {
        track(Logs.APP_SCREEN_TRACKER_TAG, Logs.WATCH_SCREEN_TRACKER_TAG, screenName + "/" + id,
                join(screenName, name), id);
    }

    public void trackEvent(String category, String action, String label, String value) {
        track(Logs.APP_EVENT_TRACKER_TAG, Logs.WATCH_EVENT_TRACKER_TAG, "event/" + category + "/" + action,
                join(category, action, label, value), null);
    }

    /**
     * An event about one content, with its name and id.
     */
    public void trackContentEvent(String category, String action, String name, String id) {
        track(Logs.APP_EVENT_TRACKER_TAG, Logs.WATCH_EVENT_TRACKER_TAG, "event/" + category + "/" + action + "/" + id,
                join(category, action, name), id);
    }

    /**
     * After a back press: leaving a form counts as its cancellation; the main screen shown again
     * counts as a view of it.
     */
    public void trackAfterBackButtonPressed(Fragment currentFragment, Fragment oldFragment) {
        if (currentFragment instanceof FormFragment) {
            trackContentEvent(Categories.CONTENT, Actions.REGISTERFORM_CANCEL, null,
                    ((FormFragment) currentFragment).getCurrentFormId());
        }
        if (oldFragment instanceof ContentGridFragment) {
            trackScreen(Screens.MAIN_SCREEN);
        }
    }

    /**
     * The next hit starts a new visit.
     */
    public void endSession() {
        mNewVisit = true;
    }

    private void track(String appTag, String watchTag, String path, String actionName, String contentId) {
        String tag = mIsWatch ? watchTag : appTag;
        Context context = MeinGalaxyApplication.getContext();
        QueueTracker queueTracker = MeinGalaxyApplication.getQueueTracker();
        if (context == null || queueTracker == null) {
            Log.w(tag, "not tracked, the tracking queue is not set up: " + actionName);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (!prefs.getBoolean(PREF_TRACKING_ENABLED, true)) {
            Log.d(tag, "not tracked, tracking is switched off: " + actionName);
            return;
        }

        String deviceType = mIsWatch ? mDeviceType : DeviceData.getModel();
        JsonObject customVariables = new JsonObject();
        if (!TextUtils.isEmpty(contentId)) {
            customVariables.add(String.valueOf(CustomDimensions.CONTENT_DIMENSION), variable("content", contentId));
        }
        customVariables.add(String.valueOf(CustomDimensions.DEVICE_DIMENSION), variable("device", deviceType));
        customVariables.add(String.valueOf(CustomDimensions.APP_VERSION_DIMENSION), variable("app_version", BuildConfig.VERSION_NAME));

        String uid = prefs.getString("PREF_UDID", "");
        TrackingHit hit = new TrackingHit(customVariables.toString(),
                URL_PREFIX + (mIsWatch ? TrackerNames.WATCH_TRACKER : TrackerNames.APP_TRACKER) + "/" + path,
                actionName, TextUtils.isEmpty(uid) ? null : uid, mNewVisit ? 1 : 0, mIsWatch ? deviceType : null);
        mNewVisit = false;
        Log.d(tag, "queued: " + actionName);
        queueTracker.addEventToQueue(hit);
    }

    private static JsonArray variable(String name, String value) {
        JsonArray variable = new JsonArray();
        variable.add(name);
        variable.add(value);
        return variable;
    }

    /**
     * The given parts that are not empty, joined by " / ".
     */
    private static String join(String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                present.add(part);
            }
        }
        return TextUtils.join(" / ", present);
    }

    /**
     * One queued hit, persisted with the queue.
     */
    private static class TrackingHit implements ITrackingObject {

        private static final long serialVersionUID = 1L;

        private final String customVariables;
        private final String url;
        private final String actionName;
        private final String uid;
        private final int newVisit;
        /**
         * The watch's model for watch hits; null for app hits, which go with the app's own.
         */
        private final String userAgent;

        TrackingHit(String customVariables, String url, String actionName, String uid, int newVisit, String userAgent) {
            this.customVariables = customVariables;
            this.url = url;
            this.actionName = actionName;
            this.uid = uid;
            this.newVisit = newVisit;
            this.userAgent = userAgent;
        }
    }

    /**
     * Sends the queued hits to /analytics/piwik.php. A hit leaves the queue once the server
     * answered it; without an answer (no connection) it stays for the next dispatch.
     */
    public static class PiwikDispatcher implements IDispatcher {

        private static final int RECORD = 1;
        private static final int API_VERSION = 1;

        private final int mSiteId;

        public PiwikDispatcher(int siteId) {
            mSiteId = siteId;
        }

        @Override
        public void dispatch(final PersistentList<ITrackingObject> trackingObjects) {
            List<ITrackingObject> pending;
            QueueTracker.getsLock().lock();
            try {
                pending = new ArrayList<>(trackingObjects);
            } finally {
                QueueTracker.getsLock().unlock();
            }
            if (pending.isEmpty()) {
                return;
            }

            Services services = RestClientProvider.withBaseUrlGsonConverter(false, true);
            for (final ITrackingObject trackingObject : pending) {
                if (!(trackingObject instanceof TrackingHit)) {
                    remove(trackingObjects, trackingObject);
                    continue;
                }
                TrackingHit hit = (TrackingHit) trackingObject;
                Callback<Response> callback = new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        remove(trackingObjects, trackingObject);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.w(IDispatcher.TAG, "tracking not sent: " + error.getMessage());
                        if (error.getResponse() != null) {
                            // the server refused it, sending it again would not help
                            remove(trackingObjects, trackingObject);
                        }
                    }
                };
                if (hit.userAgent == null) {
                    services.trackEvent(hit.customVariables, mSiteId, RECORD, hit.url, null, hit.actionName,
                            API_VERSION, hit.uid, hit.newVisit, callback);
                } else {
                    services.trackEvent(hit.customVariables, mSiteId, RECORD, hit.url, null, hit.actionName,
                            API_VERSION, hit.uid, hit.newVisit, hit.userAgent, callback);
                }
            }
        }

        private static void remove(PersistentList<ITrackingObject> trackingObjects, ITrackingObject trackingObject) {
            QueueTracker.getsLock().lock();
            try {
                trackingObjects.remove(trackingObject);
            } finally {
                QueueTracker.getsLock().unlock();
            }
        }
    }
}
