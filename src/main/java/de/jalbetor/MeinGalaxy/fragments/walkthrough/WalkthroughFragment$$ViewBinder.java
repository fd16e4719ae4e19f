/*
 * Connects WalkthroughFragment to its layout. bind looks up the pager, page indicator and skip
 * button by id and casts them into the fragment's fields. It also sends clicks on the skip button
 * to onNextClicked. unbind clears the three fields again.
 */
package de.jalbetor.MeinGalaxy.fragments.walkthrough;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

/**
 * Facilitates {@link View} binding for {@link de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughFragment}.
 *
 * @param <T> The type of the target object for this binder.
 */
public class WalkthroughFragment$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the affected field in that failure.
    view = finder.findRequiredView(source, R.id.walkthough_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.walkthough_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.walkthrough_page_indicator, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, R.id.walkthrough_page_indicator, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, R.id.walkthrough_button_skip, "field 'mSkipButton' and method 'onNextClicked'");
    target.mSkipButton =  finder.castView(view, R.id.walkthrough_button_skip, "field 'mSkipButton'");
    // The debouncing listener drops rapid repeated clicks, so one quick double tap advances the
    // pager by one page rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the skip button view.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mSkipButton = null;
  }
}
