package de.jalbetor.MeinGalaxy.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that reports a tap (a touch without a swipe) together with the page shown to its
 * OnItemClickListener.
 */
public class ViewPagerClickable extends ViewPager {

    private OnItemClickListener mOnItemClickListener;

    private final GestureDetector mTapDetector;

    public ViewPagerClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(ViewPagerClickable.this, getCurrentItem());
                }
                return true;
            }
        });
    }

    /**
     * Every event passes here, also those that the pages or the paging itself consume.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
