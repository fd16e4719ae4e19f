/*
 * Lists a dummy property id plus separate debug and release property ids for the app and for the
 * watch, covering all four combinations.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class PropertyIds {
    public static final String DUMMY_PROPERTY_ID = "dummyPropertyId";
    public static final String APP_DEBUG_PROPERTY_ID = "YOUR_APP_DEBUG_PROPERTY_ID";
    public static final String WATCH_DEBUG_PROPERTY_ID = "YOUR_WATCH_DEBUG_PROPERTY_ID";
    public static final String APP_RELEASE_PROPERTY_ID = "YOUR_APP_RELEASE_PROPERTY_ID";
    public static final String WATCH_RELEASE_PROPERTY_ID= "YOUR_WATCH_RELEASE_PROPERTY_ID";
}
