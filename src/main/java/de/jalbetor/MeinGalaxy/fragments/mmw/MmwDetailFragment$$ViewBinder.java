/*
 * Connects MmwDetailFragment's annotated view fields to the views of its inflated layout. bind
 * looks up each required view by id, casts it to the field's type and assigns it, and also routes
 * clicks on the register button to the fragment's onClick. findRequiredView throws when an id is
 * missing from the layout, and the description string names the field in that error. unbind sets
 * every bound field back to null. The fragment calls bind in onCreateView and unbind in
 * onDestroyView.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

/**
 * The type parameter lets one binder fill the fields of MmwDetailFragment or of any subclass of
 * it.
 */
public class MmwDetailFragment$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.mmw.MmwDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // This local is reused for each lookup; only the view of the current step matters.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_content_detail_progressbar, "field 'mFragmentContentDetailProgressbar'");
    // castView converts the found view to the field's declared type, e.g. a ProgressBar here. A
    // layout view of another class makes the cast fail with the field name in the message.
    target.mFragmentContentDetailProgressbar = finder.castView(view, R.id.fragment_content_detail_progressbar, "field 'mFragmentContentDetailProgressbar'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image, "field 'mDetailImage'");
    target.mDetailImage = finder.castView(view, R.id.fragment_content_detail_image, "field 'mDetailImage'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_category, "field 'mFragmentContentDetailCategory'");
    target.mFragmentContentDetailCategory = finder.castView(view, R.id.fragment_content_detail_category, "field 'mFragmentContentDetailCategory'");
    // The description names both a field and a method because this one view feeds two bindings.
    view = finder.findRequiredView(source, R.id.fragment_content_detail_register_button, "field 'mRegisterButton' and method 'onClick'");
    target.mRegisterButton = finder.castView(view, R.id.fragment_content_detail_register_button, "field 'mRegisterButton'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released, so a quick double tap does not push the registration screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so that this listener can still reach the fragment when a later click
        // comes in.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_text_first, "field 'mInfoTextFirst'");
    target.mInfoTextFirst = finder.castView(view, R.id.fragment_content_detail_info_text_first, "field 'mInfoTextFirst'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_text, "field 'mInfoText'");
    target.mInfoText = finder.castView(view, R.id.fragment_content_detail_info_text, "field 'mInfoText'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_text_container, "field 'mFragmentContentDetailInfoTextContainer'");
    target.mFragmentContentDetailInfoTextContainer = finder.castView(view, R.id.fragment_content_detail_info_text_container, "field 'mFragmentContentDetailInfoTextContainer'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_lizenz, "field 'mInfoLicense'");
    target.mInfoLicense = finder.castView(view, R.id.fragment_content_detail_info_lizenz, "field 'mInfoLicense'");
    view = finder.findRequiredView(source, R.id.item_content_detail_headline, "field 'mHeadlineTextView'");
    target.mHeadlineTextView = finder.castView(view, R.id.item_content_detail_headline, "field 'mHeadlineTextView'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.fragment_content_detail_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.base_swipe_to_refresh_content, "field 'mBaseSwipeToRefreshContent'");
    target.mBaseSwipeToRefreshContent = finder.castView(view, R.id.base_swipe_to_refresh_content, "field 'mBaseSwipeToRefreshContent'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image_loading_indicator, "field 'mImageLoadingIndicator'");
    target.mImageLoadingIndicator = finder.castView(view, R.id.fragment_content_detail_image_loading_indicator, "field 'mImageLoadingIndicator'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image_play, "field 'mImagePlay'");
    target.mImagePlay = finder.castView(view, R.id.fragment_content_detail_image_play, "field 'mImagePlay'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_facebook_button, "field 'mFacebookButton'");
    target.mFacebookButton = finder.castView(view, R.id.fragment_content_detail_facebook_button, "field 'mFacebookButton'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field lets the destroyed view hierarchy be released while the fragment object
    // itself lives on.
    target.mFragmentContentDetailProgressbar = null;
    target.mDetailImage = null;
    target.mFragmentContentDetailCategory = null;
    target.mRegisterButton = null;
    target.mInfoTextFirst = null;
    target.mInfoText = null;
    target.mFragmentContentDetailInfoTextContainer = null;
    target.mInfoLicense = null;
    target.mHeadlineTextView = null;
    target.mContent = null;
    target.mBaseSwipeToRefreshContent = null;
    target.mImageLoadingIndicator = null;
    target.mImagePlay = null;
    target.mFacebookButton = null;
  }
}
