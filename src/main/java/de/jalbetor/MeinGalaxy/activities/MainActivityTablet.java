/*
 * Subclass of MainActivity with an empty body, so it inherits every behaviour unchanged.
 */
package de.jalbetor.MeinGalaxy.activities;

public class MainActivityTablet extends MainActivity {
}
