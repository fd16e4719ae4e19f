/*
 * Connects the five view fields of a RecommendationView to the children with matching resource ids
 * in its inflated layout, and clears them again on unbind.
 */
package de.jalbetor.MeinGalaxy.fragments.recommendations;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class RecommendationView$$ViewBinder<T extends RecommendationView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when a view is missing, and the quoted field name goes into that
    // error message; castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.recommendation_rounded_corners_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.recommendation_rounded_corners_layout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.item_content_simple_image_container, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.item_content_simple_image_container, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_content_simple_text_title, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.item_content_simple_text_title, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.item_content_simple_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.item_content_simple_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.item_recommendation_link_button, "field 'mLinkButton'");
    target.mLinkButton = finder.castView(view, R.id.item_recommendation_link_button, "field 'mLinkButton'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the target's references to its child views.
    target.mLayout = null;
    target.mImage = null;
    target.mTextTitle = null;
    target.mText = null;
    target.mLinkButton = null;
  }
}
