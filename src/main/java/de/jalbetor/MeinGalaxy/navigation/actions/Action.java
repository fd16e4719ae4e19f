package de.jalbetor.MeinGalaxy.navigation.actions;

import android.support.v4.app.FragmentManager;

/**
 * This action can be run to replace current main content inside a FragmentManager.
 */
public class Action {

    /**
     * Executes the action modifying the container from the FragmentManager, based on its own action type and designated content.
     */
    public void execute(FragmentManager fragmentManager, int containerResourceId) {
        // No implementation. This should be overriden by derived classes.
    }

    /**
     * Retrieve the name of this action, which might be used for deserialization or identification purposes.
     */
    public String getActionName() {
        // The base action has no name, so callers must be ready for null here.
        return null;
    }
}
