/*
 * Copies eight child views of a CouponItemView into its fields, looking each one up by its layout
 * id and casting it to the field's declared type. unbind nulls the same eight fields.
 * CouponItemView re-inflates its layout and binds again on every set call, so all eight fields are
 * overwritten with the new child views each time.
 */
package de.jalbetor.MeinGalaxy.fragments.coupons;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;

public class CouponItemView$$ViewBinder<T extends CouponItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup searches under source. The quoted field name is only a description passed to the
   * finder, which ButterKnife uses in its error when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_content_simple_image_container, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.item_content_simple_image_container, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_coupon_text_valid_until, "field 'mValidUntilFixedText'");
    target.mValidUntilFixedText = finder.castView(view, R.id.item_coupon_text_valid_until, "field 'mValidUntilFixedText'");
    view = finder.findRequiredView(source, R.id.item_coupon_days_remain, "field 'mValidUntilInfoText'");
    target.mValidUntilInfoText = finder.castView(view, R.id.item_coupon_days_remain, "field 'mValidUntilInfoText'");
    view = finder.findRequiredView(source, R.id.item_coupon_info_lizenz, "field 'mTermsAndConditionsLink'");
    target.mTermsAndConditionsLink = finder.castView(view, R.id.item_coupon_info_lizenz, "field 'mTermsAndConditionsLink'");
    view = finder.findRequiredView(source, R.id.item_coupon_title_text, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.item_coupon_title_text, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.item_coupon_show_code_button, "field 'mShowCodeButton'");
    target.mShowCodeButton = finder.castView(view, R.id.item_coupon_show_code_button, "field 'mShowCodeButton'");
    view = finder.findRequiredView(source, R.id.item_coupon_cash_in_code_button, "field 'mCashInButton'");
    target.mCashInButton = finder.castView(view, R.id.item_coupon_cash_in_code_button, "field 'mCashInButton'");
    // mOverlay is declared as a plain View, so it is assigned directly without castView.
    view = finder.findRequiredView(source, R.id.item_coupon_overlay, "field 'mOverlay'");
    target.mOverlay = view;
  }

  /**
   * Clears exactly the fields that bind set, so the target no longer holds references to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mValidUntilFixedText = null;
    target.mValidUntilInfoText = null;
    target.mTermsAndConditionsLink = null;
    target.mTextTitle = null;
    target.mShowCodeButton = null;
    target.mCashInButton = null;
    target.mOverlay = null;
  }
}
