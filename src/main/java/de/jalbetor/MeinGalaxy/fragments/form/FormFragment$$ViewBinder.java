/*
 * Connects the form fragment to its layout. bind finds each required view by resource id in
 * source, casts it to the type of the matching field on target and stores it. For the register
 * button, the terms checkbox, both terms links, the push container and the push checkbox, it also
 * sets a click listener that calls the matching method on target. unbind sets all thirteen of
 * those fields back to null.
 */
package de.jalbetor.MeinGalaxy.fragments.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class FormFragment$$ViewBinder<T extends FormFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so each of these ids must exist in the bound layout. The
   * string argument names the field, plus the method for clickable views, so a failed lookup says
   * which binding it was for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_form_container, "field 'mContentContainer'");
    target.mContentContainer = finder.castView(view, R.id.fragment_form_container, "field 'mContentContainer'");
    view = finder.findRequiredView(source, R.id.fragment_form_description_txt, "field 'mDescriptionText'");
    target.mDescriptionText = finder.castView(view, R.id.fragment_form_description_txt, "field 'mDescriptionText'");
    view = finder.findRequiredView(source, R.id.fragment_form_content_container, "field 'mFormContainer'");
    target.mFormContainer = finder.castView(view, R.id.fragment_form_content_container, "field 'mFormContainer'");
    view = finder.findRequiredView(source, R.id.fragment_form_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.fragment_form_progressbar, "field 'mProgressBar'");
    // The same view object fills the field and gets the listener. The listener calls back through
    // target, so clicks reach the fragment instance passed to bind.
    view = finder.findRequiredView(source, R.id.fragment_form_register_button, "field 'mRegisterButton' and method 'onRegisterButtonClicked'");
    target.mRegisterButton = finder.castView(view, R.id.fragment_form_register_button, "field 'mRegisterButton'");
    // DebouncingOnClickListener drops further clicks that arrive before the previous one has been
    // handled, so a quick double tap runs onRegisterButtonClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.form_checkbox_termsandconditions, "field 'termsAndConditionsCheckbox' and method 'onTermsAndConditionsCheckbosClicked'");
    target.termsAndConditionsCheckbox = finder.castView(view, R.id.form_checkbox_termsandconditions, "field 'termsAndConditionsCheckbox'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTermsAndConditionsCheckbosClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_form_contract, "field 'mTermsAndConditionsLink' and method 'onTermsAndConditionsLinkClicked'");
    target.mTermsAndConditionsLink = finder.castView(view, R.id.fragment_form_contract, "field 'mTermsAndConditionsLink'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTermsAndConditionsLinkClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_form_contract_mandatory, "field 'contractLinkMandatory' and method 'onMandatoryTermsAndConditionsLinkClicked'");
    target.contractLinkMandatory = finder.castView(view, R.id.fragment_form_contract_mandatory, "field 'contractLinkMandatory'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMandatoryTermsAndConditionsLinkClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_form_contract_title, "field 'contractTitle'");
    target.contractTitle = finder.castView(view, R.id.fragment_form_contract_title, "field 'contractTitle'");
    view = finder.findRequiredView(source, R.id.fragment_form_contract_separator, "field 'contractSeparator'");
    // There is no cast here because the separator field is declared as a plain View, so the found
    // view is stored as it is.
    target.contractSeparator = view;
    view = finder.findRequiredView(source, R.id.form_push_container, "field 'pushCheckboxContainer' and method 'onPushContainerClicked'");
    target.pushCheckboxContainer = finder.castView(view, R.id.form_push_container, "field 'pushCheckboxContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPushContainerClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.form_push_checkbox, "field 'pushCheckbox' and method 'onPushCheckboxClicked'");
    target.pushCheckbox = finder.castView(view, R.id.form_push_checkbox, "field 'pushCheckbox'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPushCheckboxClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.push_hint, "field 'mPushHint'");
    target.mPushHint = finder.castView(view, R.id.push_hint, "field 'mPushHint'");
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on the views and keep a
   * reference to target as long as those views live.
   */
  @Override public void unbind(T target) {
    target.mContentContainer = null;
    target.mDescriptionText = null;
    target.mFormContainer = null;
    target.mProgressBar = null;
    target.mRegisterButton = null;
    target.termsAndConditionsCheckbox = null;
    target.mTermsAndConditionsLink = null;
    target.contractLinkMandatory = null;
    target.contractTitle = null;
    target.contractSeparator = null;
    target.pushCheckboxContainer = null;
    target.pushCheckbox = null;
    target.mPushHint = null;
  }
}
