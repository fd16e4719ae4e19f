/*
 * Wires a CustomToolbar's fields to the views of the toolbar layout passed as source. Each id is
 * looked up as a required view and cast into its field, and the benefit, share and coupon buttons
 * also get a debounced click listener that forwards to the toolbar's matching handler. unbind sets
 * all eight fields back to null, so toolbar methods that use these fields only work between bind
 * and unbind.
 */
package de.jalbetor.MeinGalaxy.navigation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class CustomToolbar$$ViewBinder<T extends CustomToolbar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_benefit_button, "field 'benefitButton' and method 'onBenefitButtonClick'");
    target.benefitButton = finder.castView(view, R.id.toolbar_benefit_button, "field 'benefitButton'");
    // The listener goes on the same view just cast into benefitButton, so one lookup serves both
    // the field and the click; the lookup's description names both, so a missing id points at
    // either use.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBenefitButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_benefit_button_frame, "field 'benefitButtonFrame'");
    target.benefitButtonFrame = finder.castView(view, R.id.toolbar_benefit_button_frame, "field 'benefitButtonFrame'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_title_image, "field 'toolbarTitleImage'");
    target.toolbarTitleImage = finder.castView(view, R.id.toolbar_title_image, "field 'toolbarTitleImage'");
    view = finder.findRequiredView(source, R.id.toolbar_share_button, "field 'shareButton' and method 'onShareButtonClick'");
    target.shareButton = finder.castView(view, R.id.toolbar_share_button, "field 'shareButton'");
    // Same pattern as the benefit button: the share button's view is stored in shareButton and its
    // clicks go to onShareButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_coupon_button, "field 'couponsButton' and method 'onCouponButtonClick'");
    target.couponsButton = finder.castView(view, R.id.toolbar_coupon_button, "field 'couponsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCouponButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.unseen_coupon_notification_container, "field 'couponNotificationContainer'");
    // No castView is needed here because the field is declared as a plain View, so any view type
    // with this id is accepted.
    target.couponNotificationContainer = view;
    view = finder.findRequiredView(source, R.id.unseen_coupon_notification_text, "field 'couponNotificationText'");
    target.couponNotificationText = finder.castView(view, R.id.unseen_coupon_notification_text, "field 'couponNotificationText'");
  }

  /**
   * Only the fields are cleared; the three click listeners stay on their views and keep a
   * reference to the target until those views themselves are dropped.
   */
  @Override public void unbind(T target) {
    target.benefitButton = null;
    target.benefitButtonFrame = null;
    target.toolbarTitle = null;
    target.toolbarTitleImage = null;
    target.shareButton = null;
    target.couponsButton = null;
    target.couponNotificationContainer = null;
    target.couponNotificationText = null;
  }
}
