package de.jalbetor.MeinGalaxy.base.interfaces;

import android.view.View;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

/**
 * This is the interface that is responsible for triggering the content grid item click and switching fragments.
 */
public interface MGOnItemClickCallback {

    /**
     * Triggered by a content item click
     *
     * Used by ViewHolders.
     *
     * @param contentItem        Corresponding {@link ContentItem}
     * @param view               Corresponding Content Cell {@link View},
     *                           from which the animation should start, if any.
     */
    void onContentGridItemClick(ContentItem contentItem, View view);

}
