/*
 * Copies five required child views from the inflated benefit layout into the matching fields of a
 * BenefitItemView, and clears them again on unbind. The view's constructor calls ButterKnife.bind
 * right after inflating, which runs this bind. It must run before set() or getImage() touch the
 * fields.
 */
package de.jalbetor.MeinGalaxy.fragments.benefit;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class BenefitItemView$$ViewBinder<T extends BenefitItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source. The quoted field name appears only
    // in that error message.
    view = finder.findRequiredView(source, R.id.coupon_rounded_corners_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.coupon_rounded_corners_layout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.item_content_simple_image_container, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.item_content_simple_image_container, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_content_simple_text_title, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.item_content_simple_text_title, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.item_content_simple_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.item_content_simple_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.item_content_goto_benefit, "field 'mButton'");
    target.mButton = finder.castView(view, R.id.item_content_goto_benefit, "field 'mButton'");
  }

  /**
   * Nulling the fields drops the view references. Any later set() call on the same target would
   * then hit a null field.
   */
  @Override public void unbind(T target) {
    target.mLayout = null;
    target.mImage = null;
    target.mTextTitle = null;
    target.mText = null;
    target.mButton = null;
  }
}
