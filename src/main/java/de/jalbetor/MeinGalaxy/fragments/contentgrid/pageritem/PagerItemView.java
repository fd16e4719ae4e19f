/*
 * A self-advancing carousel of priority content: a ViewPager whose current page drives the title,
 * subtitle and category label shown beneath it. set feeds a model into the adapter and restores
 * the model's stored page. A Timer moves to the next page every five seconds, and any scroll
 * pauses it until the page settles. Page selection writes the position back into the model and
 * refreshes the texts. Taps on the pager, title or subtitle go to the listener from
 * setOnItemClickListener, which must be set before the first tap.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.viewpagerindicator.UnderlinePageIndicator;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.ViewPagerClickable;
import de.jalbetor.MeinGalaxy.requests.model.allContent.PriorityContent;
import de.jalbetor.MeinGalaxy.util.ContentHelper;
import de.jalbetor.MeinGalaxy.util.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class PagerItemView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener,
        ViewPagerClickable.OnItemClickListener, PagerItemAdapter.PagerItemImageLoaderCallback {

    /**
     * Milliseconds ticklePage waits before it nudges the pager.
     */
    private static final int PAGE_TICKLER_TIMER_DELAY = 500;
    /**
     * Milliseconds before the first automatic page change, and then between each later one.
     */
    private static final int PAGE_CHANGER_TIMER_DELAY = 5000;

    @Bind(R.id.item_content_pager)
    ViewPagerClickable mPager;

    @Bind(R.id.item_content_pager_indicator)
    UnderlinePageIndicator mIndicator;

    @Bind(R.id.item_content_pager_item_subtitle_or_description)
    TextView mSubtitle;

    @Bind(R.id.item_content_pager_title)
    TextView mTitle;
    @Bind(R.id.item_content_pager_category_text)
    TextViewFont mCategoryText;

    /**
     * Holds the scroller placed into the ViewPager by reflection. It stays null if the reflective
     * lookup fails.
     */
    private FixedSpeedScroller mFixedSpeedScroller;

    private OnItemClickListener mOnItemClickListener;
    private int mViewPagerScrollState;

    private PagerItemModel mPagerItemModel;
    private PagerItemAdapter mItemAdapter;

    private Timer mTimer;
    /**
     * Gates ticklePage; while false, that method does nothing.
     */
    private boolean mTickleView = true;
    @Nullable
    @Bind(R.id.pager_rounded_corners_layout)
    LinearLayout mLayout;

    public PagerItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_content_pager, this);
        ButterKnife.bind(this);
        mPager.setOnItemClickListener(this);
        mPager.setClickable(true);
        // This touch listener is replaced further down, because a view keeps only one
        // OnTouchListener.
        mSubtitle.setOnTouchListener(this);

        changeViewPagerScrollerSpeed();
        mPager.setHorizontalScrollBarEnabled(false);
        mPager.setVerticalScrollBarEnabled(false);

        // Clipping to the outline gives the rounded corners. It needs API 21 and the optional
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mLayout != null)
            mLayout.setClipToOutline(true);

        final PagerItemView pagerItemView = this;

        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the content of the page currently shown; mOnItemClickListener must already
                // be set.
                mOnItemClickListener.onItemClick(mItemAdapter.getItemModel().get(mPager.getCurrentItem()), pagerItemView);

            }
        });



        mSubtitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(mItemAdapter.getItemModel().get(mPager.getCurrentItem()), pagerItemView);

            }
        });
        mTitle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Returning false leaves the touch unconsumed, so the subtitle's click listener above
        // still fires.
        mSubtitle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Created last; set reuses this single adapter for every model.
        mItemAdapter = new PagerItemAdapter(this);
    }

    /**
     * Swaps the ViewPager's private mScroller field for a FixedSpeedScroller with a decelerating
     * curve, which changes how page transitions are animated. Any reflection error is only logged,
     * and the default scroller stays in place.
     */
    public void changeViewPagerScrollerSpeed() {
        try {
            final Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            mFixedSpeedScroller =
                    new FixedSpeedScroller(
                            mPager.getContext(),
                            new DecelerateInterpolator());
            scroller.set(mPager, mFixedSpeedScroller);
        } catch (final NoSuchFieldException e) {
            Log.e(getClass().getSimpleName(), "changeViewPagerScrollerSpeed", e);
        } catch (final IllegalArgumentException e) {
            Log.e(getClass().getSimpleName(), "changeViewPagerScrollerSpeed", e);
        } catch (final IllegalAccessException e) {
            Log.e(getClass().getSimpleName(), "changeViewPagerScrollerSpeed", e);
        }
    }

    //************************************
    // Overridden methods of super class
    //************************************

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a fresh timer, because detaching cancels the old one.
        startPageChanger();
    }

    private void startPageChanger() {
        // Cancels the old timer first, so only one timer is ever advancing the pages.
        if (mTimer != null) {
            Timer tmp = mTimer;
            mTimer = null;
            tmp.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the page change is posted to the UI thread
                // before it touches the ViewPager.
                PagerItemView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mPager.setCurrentItem(getNewPagerPosition());
                    }
                });
            }
        }, PAGE_CHANGER_TIMER_DELAY, PAGE_CHANGER_TIMER_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread so it no longer posts page changes to a detached view.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    //**************************
    // public methods
    //**************************
    public void set(PagerItemModel itemModel) {
        // A null or empty model hides the whole view rather than showing an empty pager.
        if (itemModel != null && !itemModel.isEmpty()) {
            setVisibility(View.VISIBLE);
            mPagerItemModel = itemModel;
            mItemAdapter.update(mPagerItemModel);
            mPager.setAdapter(mItemAdapter);
            mPager.setHorizontalScrollBarEnabled(false);
            mPager.setVerticalScrollBarEnabled(false);

            mIndicator.setViewPager(mPager);
            mIndicator.setOnPageChangeListener(this);

            // A stored position beyond the model's size (a model that shrank) resets to the first
            // page before it is read.
            if (itemModel.getCurrentPosition() >= itemModel.size()) {
                itemModel.setCurrentPosition(0);
            }
            mTitle.setText(itemModel.get(itemModel.getCurrentPosition()).getTitle());
            String subtitle = itemModel.get(itemModel.getCurrentPosition()).getSubtitle();
            if (subtitle == null || subtitle.equals("")) {
                // With no subtitle, the description is rendered as HTML. A present subtitle is
                // shown as plain text here, but as HTML in onPageSelected.
                mSubtitle.setText(Html.fromHtml(itemModel.get(itemModel.getCurrentPosition()).getDescription()));
            } else {
                mSubtitle.setText(subtitle);
            }
            int currentPagerPosition ;
            if (mPagerItemModel != null) {
                // mPagerItemModel was just set to itemModel, so lastPosition is the position
                // already clamped above. For example, a stored position of 5 with 3 items has
                // become 0.
                int lastPosition = mPagerItemModel.getCurrentPosition();
                if (lastPosition < itemModel.size()) {
                    mPager.setCurrentItem(lastPosition);
                    currentPagerPosition = lastPosition;
                } else {
                    mPager.setCurrentItem(0);
                    currentPagerPosition = 0;
                }
            } else {
                mPager.setCurrentItem(0);
                currentPagerPosition = 0;
            }
            // Reads the label from the adapter's model, which update has just filled from
            // itemModel.
            ContentHelper.generateLabelTextAndColor(mItemAdapter.getItemModel().get(currentPagerPosition).getLabelText(), mItemAdapter.getItemModel().get(currentPagerPosition).getLabelColor(), mCategoryText);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Returns the next page index and wraps past the end. With 3 pages and current page 2, the
     * position becomes 3, which is at least the count, so it returns 0.
     */
    private int getNewPagerPosition() {
        int position = mPager.getCurrentItem();
        position++;
        if (position >= mItemAdapter.getCount()) {
            position = 0;
        }
        return position;
    }

    /**
     * Restarts the auto-advance timer. After 500 ms it moves one page forward, then a tenth of the
     * scroller's duration later it moves to a neighbour. For example, from page 0 of 3 it goes to
     * page 1, then back to page 0.
     */
    private void ticklePage() {
        if (mTickleView) {
            // restart the automatic page change timer
            startPageChanger();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int position = getNewPagerPosition();
                    mPager.setCurrentItem(position);

                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Steps back one page, or forward to page 1 when the new
                                    // position is 0.
                                    final int tmpPosition = (position > 0) ? position - 1 : position + 1;
                                    mPager.setCurrentItem(tmpPosition);
                                }
                            },
                            mFixedSpeedScroller.getCustomDuration() / 10);
                }
            }, PAGE_TICKLER_TIMER_DELAY);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch it receives, so the receiving view's own touch and click handling
        // never runs.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll callback pauses automatic paging, whether the user drags or the timer moves
        // the page.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // An offset of exactly 0 means the page has settled, so a new five-second countdown
        // begins.
        if (positionOffset == 0.0) {
            startPageChanger();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Storing the position in the model lets a later set call, for example on a rebound view,
        // reopen the same page.
        mPagerItemModel.setCurrentPosition(position);
        mTitle.setText(mItemAdapter.getItemModel().get(position).getTitle());
        String subT = mItemAdapter.getItemModel().get(position).getSubtitle();
        if (subT == null || subT.equals("")) {
            mSubtitle.setText(Html.fromHtml(mItemAdapter.getItemModel().get(position).getDescription()));
        } else {
            mSubtitle.setText(Html.fromHtml(subT));
        }
        ContentHelper.generateLabelTextAndColor(mItemAdapter.getItemModel().get(position).getLabelText(), mItemAdapter.getItemModel().get(position).getLabelColor(), mCategoryText);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // enable the swipe to refresh according to the state of the pagerItem
        {
            ViewParent parentOfView = getParent();
            // Walks up the ancestors to the first SwipeRefreshLayout. It enables pull-to-refresh
            // only while the pager is idle, so a horizontal swipe does not start a refresh. Later
            // ancestors are left untouched.
            while (parentOfView != null) {
                if (parentOfView instanceof SwipeRefreshLayout) {
                    ((SwipeRefreshLayout) parentOfView).setEnabled(state == ViewPagerClickable.SCROLL_STATE_IDLE);
                    break;
                }
                parentOfView = parentOfView.getParent();
            }
        }

        mViewPagerScrollState = state;
    }

    //**************************
    // Viewpager Item Click Listener
    //**************************

    @Override
    public void onItemClick(View v, int position) {
        // Maps the tapped page position to its content item for the listener.
        mOnItemClickListener.onItemClick(mItemAdapter.getItemModel().get(position), this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(PriorityContent model, PagerItemView v);
    }

    /**
     * Required by the adapter's image-loader callback; this view does nothing when the last image
     * loads.
     */
    @Override
    public void lastImageLoaded() {
    }

}
