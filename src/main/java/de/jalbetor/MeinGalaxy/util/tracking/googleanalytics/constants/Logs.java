/*
 * Supplies string tags for log output. There is one tag for each pairing of app or watch with
 * event tracker, custom dimension or screen tracker, and every tag starts with GA_ so all share
 * one filterable prefix.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

/**
 * just logging constants for ga tracking classes
 */
public class Logs {
    public static final String APP_EVENT_TRACKER_TAG = "GA_AppEventTracker";
    public static final String WATCH_EVENT_TRACKER_TAG = "GA_WatchEventTracker";
    public static final String APP_CUSTOM_DIMENSION_TAG = "GA_AppEventTracker_CustomDimension";
    public static final String WATCH_CUSTOM_DIMENSION_TAG = "GA_WatchEventTracker_CustomDimension";
    public static final String APP_SCREEN_TRACKER_TAG = "GA_AppScreenTracker";
    public static final String WATCH_SCREEN_TRACKER_TAG = "GA_WatchScreenTracker";
}
