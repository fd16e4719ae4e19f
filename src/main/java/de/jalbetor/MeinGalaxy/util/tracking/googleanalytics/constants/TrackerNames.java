/*
 * Names two trackers, one for the app and one for the watch.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class TrackerNames {
    public static final String APP_TRACKER = "AppTracker";
    public static final String WATCH_TRACKER = "WatchTracker";
}
