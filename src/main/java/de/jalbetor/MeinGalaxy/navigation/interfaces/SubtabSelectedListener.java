package de.jalbetor.MeinGalaxy.navigation.interfaces;

/**
 * Listener notified when a subtab gets selected.
 */
public interface SubtabSelectedListener {
    /**
     * Carries no arguments, so an implementer has to track for itself which subtab it watches.
     */
    public void onSubtabSelected();
}
