/*
 * Connects LoginActivity's view fields to the views of its layout. bind looks up each id in source
 * through the ButterKnife Finder and stores the view in the target's field. unbind sets all eight
 * fields back to null.
 */
package de.jalbetor.MeinGalaxy.activities;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // If the id is not found, findRequiredView fails with an error that carries the description
    // text, e.g. "field 'mProgressBar'". A layout that loses one of these views therefore breaks
    // at bind time instead of later. castView converts the view to the field's declared type.
    View view = finder.findRequiredView(source, R.id.login_activity_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.login_activity_progress_bar, "field 'mProgressBar'");
    View view1 = finder.findRequiredView(source, R.id.login_window, "field 'mLoginWindow'");
    // mLoginWindow is declared as a plain View, so the found view is assigned without a cast.
    target.mLoginWindow = view1;
    View view2 = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
    target.mLoginButton = finder.castView(view2, R.id.login_button, "field 'mLoginButton'");
    View view3 = finder.findRequiredView(source, R.id.later_button, "field 'mLaterButton'");
    target.mLaterButton = finder.castView(view3, R.id.later_button, "field 'mLaterButton'");
    View view4 = finder.findRequiredView(source, R.id.reg_button, "field 'mRegButton'");
    target.mRegButton = finder.castView(view4, R.id.reg_button, "field 'mRegButton'");
    View view5 = finder.findRequiredView(source, R.id.login_endpoint_text, "field 'mEndpointText'");
    target.mEndpointText = finder.castView(view5, R.id.login_endpoint_text, "field 'mEndpointText'");
    View view6 = finder.findRequiredView(source, R.id.login_privacy_policy_link, "field 'mPrivacyPolicyLink'");
    target.mPrivacyPolicyLink = finder.castView(view6, R.id.login_privacy_policy_link, "field 'mPrivacyPolicyLink'");
    View view7 = finder.findRequiredView(source, R.id.login_screen_fragment_container, "field 'mFragmentContainer'");
    target.mFragmentContainer = finder.castView(view7, R.id.login_screen_fragment_container, "field 'mFragmentContainer'");
  }

  /**
   * Nulling every field means the target holds no views after unbind.
   */
  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mLoginWindow = null;
    target.mLoginButton = null;
    target.mLaterButton = null;
    target.mRegButton = null;
    target.mEndpointText = null;
    target.mPrivacyPolicyLink = null;
    target.mFragmentContainer = null;
  }
}
