/*
 * Walkthrough screen. onCreateView inflates the layout and binds the pager, indicator and skip
 * button. onViewCreated then sets up the pager with a WalkthroughPageAdapter and keeps the button
 * label in step with the page. The button advances one page at a time, and on the last page it
 * asks MainActivity to close the walkthrough, as the adapter's close action also does. On a
 * configuration change the layout is inflated again into the existing root view, rebound and
 * reinitialised, and the current page is restored.
 */
package de.jalbetor.MeinGalaxy.fragments.walkthrough;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.CirclePageIndicator;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class WalkthroughFragment extends MeinGalaxyFragment {
    private static final String TAG = WalkthroughFragment.class.getSimpleName();

    @Bind(R.id.walkthough_pager) ViewPager mViewPager;
    @Bind(R.id.walkthrough_page_indicator) CirclePageIndicator mPageIndicator;
    @Bind(R.id.walkthrough_button_skip) Button mSkipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
        // Binding here must come before onViewCreated, because initViews reads the bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("walkthrough_screen");
            screenWasAlreadyTracked = true;
        }
    }

    private void initViews() {
        // Keeps two pages on each side alive. With four pages, sitting on page 1 or 2 keeps every
        // page instantiated, and page 0 holds pages 0 to 2.
        mViewPager.setOffscreenPageLimit(2);
        mPageIndicator.setRadius(5);
        WalkthroughPageAdapter walkthroughPageAdapter = new WalkthroughPageAdapter(this);
        mViewPager.setAdapter(walkthroughPageAdapter);
        // The listener is registered on the indicator, which passes the pager's events on once
        // setViewPager below connects them.
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With four pages only position 3 gives the close text. While dragging from page 2
                // to 3 the reported position stays 2, so the label switches once page 3 fills the
                // screen.
                if (position == mViewPager.getAdapter().getCount()-1) {
                    mSkipButton.setText(getActivity().getResources().getString(R.string.walkthrough_close));
                } else {
                    mSkipButton.setText(getActivity().getResources().getString(R.string.walkthrough_next));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == mViewPager.getAdapter().getCount()-1) {
                    mSkipButton.setText(getActivity().getResources().getString(R.string.walkthrough_close));
                } else {
                    mSkipButton.setText(getActivity().getResources().getString(R.string.walkthrough_next));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPageIndicator.setViewPager(mViewPager);
    }

    @OnClick(R.id.walkthrough_button_skip)
    void onNextClicked() {
        // With four pages, pages 0 to 2 move forward one step and page 3 closes the walkthrough.
        if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount()-1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else {
            closeWalkthrough();
        }
    }

    public void closeWalkthrough() {
        ((MainActivity) getActivity()).closeWalkthrough();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (getView() != null) {
                if (getView() instanceof ViewGroup) {
                    // Read before the views are removed, because rebinding replaces mViewPager
                    // with a new pager that starts at page 0.
                    final int currentItem = mViewPager.getCurrentItem();
                    ((ViewGroup) getView()).removeAllViewsInLayout();
                    // Inflating into the existing root keeps the fragment's view object, so
                    // getView still returns the same container.
                    inflater.inflate(R.layout.fragment_walkthrough, ((ViewGroup) getView()));
                    ButterKnife.bind(this, getView());
                    // initViews gives the new pager its adapter before setCurrentItem restores the
                    // page; a pager without an adapter would ignore the index.
                    initViews();
                    mViewPager.setCurrentItem(currentItem);
                }
            }
        }
    }
}
