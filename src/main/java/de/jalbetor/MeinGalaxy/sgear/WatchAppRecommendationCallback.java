/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package de.jalbetor.MeinGalaxy.sgear;

public interface WatchAppRecommendationCallback {
    public void recommendInstallingWatchApp();
}
