/*
 * Copies views from the inflated benefit detail layout into the fragment's fields and wires up its
 * link button. The unbind method clears those fields again. bind looks up each id through the
 * finder, casts the view to the field's type and assigns it. unbind nulls the same eight fields,
 * so the fragment holds no view references after teardown.
 */
package de.jalbetor.MeinGalaxy.fragments.benefit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class BenefitDetailFragment$$ViewBinder<T extends BenefitDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup except the right scroll view is required, so a layout missing one of those ids
   * fails here with the quoted field name in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_benefit_detail_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.fragment_benefit_detail_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.fragment_benefit_detail_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.fragment_benefit_detail_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.fragment_benefit_detail_content, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.fragment_benefit_detail_content, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.fragment_benefit_detail_parent_view, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.fragment_benefit_detail_parent_view, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.fragment_benefit_image_frame_layout, "field 'mImageContainer'");
    // The container and indicator fields are plain View, so no cast is needed.
    target.mImageContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_benefit_detail_image_loading_indicator, "field 'mImageLoadingIndicator'");
    target.mImageLoadingIndicator = view;
    // The null description makes this lookup optional: in a layout without this id the field is
    // left null, and the fragment checks for that before use.
    view = finder.findOptionalView(source, R.id.detail_scrollview_right, null);
    target.mScrollViewRight = finder.castView(view, R.id.detail_scrollview_right, "field 'mScrollViewRight'");
    view = finder.findRequiredView(source, R.id.base_swipe_to_refresh_content, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.base_swipe_to_refresh_content, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fragment_benefit_detail_link_button, "method 'onClick'");
    // The debouncing listener drops taps that arrive in quick succession, so onClick runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the link button's click listener stays attached.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mParentView = null;
    target.mImageContainer = null;
    target.mImageLoadingIndicator = null;
    target.mScrollViewRight = null;
    target.mRefreshLayout = null;
  }
}
