package de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.PriorityContent;

import java.util.ArrayList;

/**
 * The pager tile of the main grid: its pages (the priority contents) and the page last shown.
 */
public class PagerItemModel extends ArrayList<PriorityContent> implements ContentItem {

    private int mCurrentPosition;

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }
}
