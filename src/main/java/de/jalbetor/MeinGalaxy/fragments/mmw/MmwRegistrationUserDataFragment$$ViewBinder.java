/*
 * Wires the registration form's views into the fragment's fields: bind looks up each view by id in
 * source, casts it to the field's type and assigns it. For the birthday, country and next views it
 * also installs a click listener that forwards to the fragment's single onClick handler. unbind
 * sets every field back to null. bind must run once the form's layout exists and before the fields
 * are used, and unbind once that layout is torn down.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class MmwRegistrationUserDataFragment$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.mmw.MmwRegistrationUserDataFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field in the error that findRequiredView raises when
    // the layout has no view with this id, so every one of these fields must be present in the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.emailEditText, "field 'mEmailEditText'");
    // castView checks the found view against the field's type and fails with the same description
    // if, for example, the layout's view under this id is not an EditText.
    target.mEmailEditText = (EditText) finder.castView(view, R.id.emailEditText, "field 'mEmailEditText'");
    view = (View) finder.findRequiredView(source, R.id.emailConfirmEditText, "field 'mEmailConfirmEditText'");
    target.mEmailConfirmEditText = (EditText) finder.castView(view, R.id.emailConfirmEditText, "field 'mEmailConfirmEditText'");
    view = (View) finder.findRequiredView(source, R.id.femaleRadioButton, "field 'mFemaleRadioButton'");
    target.mFemaleRadioButton = (RadioButton) finder.castView(view, R.id.femaleRadioButton, "field 'mFemaleRadioButton'");
    view = (View) finder.findRequiredView(source, R.id.maleRadioButton, "field 'mMaleRadioButton'");
    target.mMaleRadioButton = (RadioButton) finder.castView(view, R.id.maleRadioButton, "field 'mMaleRadioButton'");
    view = (View) finder.findRequiredView(source, R.id.forenameEditText, "field 'mForenameEditText'");
    target.mForenameEditText = (EditText) finder.castView(view, R.id.forenameEditText, "field 'mForenameEditText'");
    view = (View) finder.findRequiredView(source, R.id.surnameEditText, "field 'mSurnameEditText'");
    target.mSurnameEditText = (EditText) finder.castView(view, R.id.surnameEditText, "field 'mSurnameEditText'");
    // The description mentions both the field and onClick because this view is assigned to a field
    // and also gets a click listener below.
    view = (View) finder.findRequiredView(source, R.id.birthdayButton, "field 'mBirthdayButton' and method 'onClick'");
    target.mBirthdayButton = (TextViewFont) finder.castView(view, R.id.birthdayButton, "field 'mBirthdayButton'");
    // A debouncing listener ignores further clicks until the main thread has processed the first
    // one, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners share the fragment's onClick, which tells the views apart by their
        // id.
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.streetEditText, "field 'mStreetEditText'");
    target.mStreetEditText = (EditText) finder.castView(view, R.id.streetEditText, "field 'mStreetEditText'");
    view = (View) finder.findRequiredView(source, R.id.numberEditText, "field 'mNumberEditText'");
    target.mNumberEditText = (EditText) finder.castView(view, R.id.numberEditText, "field 'mNumberEditText'");
    view = (View) finder.findRequiredView(source, R.id.zipCodeEditText, "field 'mZipCodeEditText'");
    target.mZipCodeEditText = (EditText) finder.castView(view, R.id.zipCodeEditText, "field 'mZipCodeEditText'");
    view = (View) finder.findRequiredView(source, R.id.cityEditText, "field 'mCityEditText'");
    target.mCityEditText = (EditText) finder.castView(view, R.id.cityEditText, "field 'mCityEditText'");
    view = (View) finder.findRequiredView(source, R.id.countryButton, "field 'mCountryButton' and method 'onClick'");
    target.mCountryButton = (TextViewFont) finder.castView(view, R.id.countryButton, "field 'mCountryButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.phoneEditText, "field 'mPhoneEditText'");
    target.mPhoneEditText = (EditText) finder.castView(view, R.id.phoneEditText, "field 'mPhoneEditText'");
    view = (View) finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = (TextViewFont) finder.castView(view, R.id.nextButton, "field 'mNextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(final T target) {
    target.mEmailEditText = null;
    target.mEmailConfirmEditText = null;
    target.mFemaleRadioButton = null;
    target.mMaleRadioButton = null;
    target.mForenameEditText = null;
    target.mSurnameEditText = null;
    target.mBirthdayButton = null;
    target.mStreetEditText = null;
    target.mNumberEditText = null;
    target.mZipCodeEditText = null;
    target.mCityEditText = null;
    target.mCountryButton = null;
    target.mPhoneEditText = null;
    target.mNextButton = null;
  }
}
