/*
 * Connects the views of one inflated content-detail layout to fields of a ContentDetailFragment
 * and hooks up two click handlers. bind looks up each view by resource id in the source. Where the
 * field is narrower than View, it casts the view to the field's type, then stores it on the
 * target. Every lookup is required except detail_scrollview_right. unbind sets the same fields
 * back to null, so the fragment no longer holds these views through them.
 */
package de.jalbetor.MeinGalaxy.fragments.contentdetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

/**
 * The type bound lets this binder fill any ContentDetailFragment subclass, since every field and
 * handler is reached through target.
 */
public class ContentDetailFragment$$ViewBinder<T extends ContentDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, quoting the description in its
    // message. castView then converts the view to the field's declared type and names the field if
    // that cast fails.
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.fragment_content_detail_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_content_detail_headline, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.item_content_detail_headline, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_text, "field 'mInfoText'");
    target.mInfoText = finder.castView(view, R.id.fragment_content_detail_info_text, "field 'mInfoText'");
    // One view serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.fragment_content_detail_register_button, "field 'mRegisterButton' and method 'handleRegisterButton'");
    target.mRegisterButton = finder.castView(view, R.id.fragment_content_detail_register_button, "field 'mRegisterButton'");
    // The listener goes on the view itself. DebouncingOnClickListener ignores clicks that follow
    // an accepted one too closely, so a fast double tap reaches handleRegisterButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleRegisterButton();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_content_detail_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.fragment_content_detail_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_content_container, "field 'mContentContainer'");
    // Fields declared as plain View take the found view directly, with no cast.
    target.mContentContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_text_container, "field 'mInfoTextContainer'");
    target.mInfoTextContainer = finder.castView(view, R.id.fragment_content_detail_info_text_container, "field 'mInfoTextContainer'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_parent_view, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.fragment_content_detail_parent_view, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_progressbar, "field 'mProgressBar'");
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.fragment_content_detail_category, "field 'category'");
    target.category = finder.castView(view, R.id.fragment_content_detail_category, "field 'category'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image_container, "field 'mImageContainer'");
    target.mImageContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image_loading_indicator, "field 'mImageLoadingIndicator'");
    target.mImageLoadingIndicator = view;
    view = finder.findRequiredView(source, R.id.fragment_content_detail_facebook_button, "field 'mFacebookButton'");
    target.mFacebookButton = finder.castView(view, R.id.fragment_content_detail_facebook_button, "field 'mFacebookButton'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_image_play, "field 'mPlayButton' and method 'handlePlayButton'");
    target.mPlayButton = finder.castView(view, R.id.fragment_content_detail_image_play, "field 'mPlayButton'");
    // The play image gets the same debounced wiring; the fragment's handleYoutubeLink may later
    // replace this listener with its own.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handlePlayButton();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_lizenz, "field 'mInfoLicense'");
    target.mInfoLicense = finder.castView(view, R.id.fragment_content_detail_info_lizenz, "field 'mInfoLicense'");
    view = finder.findRequiredView(source, R.id.fragment_content_detail_info_text_first, "field 'mInfoTextFirst'");
    target.mInfoTextFirst = finder.castView(view, R.id.fragment_content_detail_info_text_first, "field 'mInfoTextFirst'");
    // This is the only optional lookup. A layout without this id yields null, castView passes the
    // null through, and the fragment checks mScrollViewRight before using it.
    view = finder.findOptionalView(source, R.id.detail_scrollview_right, null);
    target.mScrollViewRight = finder.castView(view, R.id.detail_scrollview_right, "field 'mScrollViewRight'");
    view = finder.findRequiredView(source, R.id.base_swipe_to_refresh_content, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.base_swipe_to_refresh_content, "field 'mRefreshLayout'");
  }

  /**
   * Only the fields are cleared; the two click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
    target.mInfoText = null;
    target.mRegisterButton = null;
    target.mContent = null;
    target.mContentContainer = null;
    target.mInfoTextContainer = null;
    target.mParentView = null;
    target.mProgressBar = null;
    target.category = null;
    target.mImageContainer = null;
    target.mImageLoadingIndicator = null;
    target.mFacebookButton = null;
    target.mPlayButton = null;
    target.mInfoLicense = null;
    target.mInfoTextFirst = null;
    target.mScrollViewRight = null;
    target.mRefreshLayout = null;
  }
}
