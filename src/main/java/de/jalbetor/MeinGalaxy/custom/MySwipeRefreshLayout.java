package de.jalbetor.MeinGalaxy.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the detail screens. Its users drive it through the plain
 * SwipeRefreshLayout API (they switch it off while their scroll view can still scroll up).
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
