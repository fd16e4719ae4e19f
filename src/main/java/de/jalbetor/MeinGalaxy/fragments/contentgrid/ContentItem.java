package de.jalbetor.MeinGalaxy.fragments.contentgrid;

/**
 * Marker interface for all possible tiles in main page
 */
public interface ContentItem {

}
