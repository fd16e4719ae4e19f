package de.jalbetor.MeinGalaxy.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll in the same time, whatever duration the ViewPager asks for.
 * PagerItemView sets it into the ViewPager's private mScroller.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Duration of a page change in milliseconds.
     */
    private static final int CUSTOM_DURATION = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, CUSTOM_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, CUSTOM_DURATION);
    }

    public int getCustomDuration() {
        return CUSTOM_DURATION;
    }
}
