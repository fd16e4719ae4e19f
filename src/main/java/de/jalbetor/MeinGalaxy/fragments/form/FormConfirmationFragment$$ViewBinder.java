/*
 * ButterKnife view binder for FormConfirmationFragment. bind looks up each of the four bound views
 * in the source by id and casts it into the matching fragment field. unbind sets those fields back
 * to null. The ids and field names here must match the @Bind annotations in the fragment.
 */
package de.jalbetor.MeinGalaxy.fragments.form;

import android.view.View;

import butterknife.ButterKnife;

public class FormConfirmationFragment$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.form.FormConfirmationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout; the quoted field name
    // appears in that error.
    view = finder.findRequiredView(source, de.jalbetor.MeinGalaxy.R.id.form_confirmation_back_button, "field 'mBackToStartTextView'");
    // castView converts the view to the field's declared type (TextView, ViewGroup or CheckBox)
    // and reports a mismatch with the same description.
    target.mBackToStartTextView = finder.castView(view, de.jalbetor.MeinGalaxy.R.id.form_confirmation_back_button, "field 'mBackToStartTextView'");
    view = finder.findRequiredView(source, de.jalbetor.MeinGalaxy.R.id.form_confirmation_push_container, "field 'mPushContainer'");
    target.mPushContainer = finder.castView(view, de.jalbetor.MeinGalaxy.R.id.form_confirmation_push_container, "field 'mPushContainer'");
    view = finder.findRequiredView(source, de.jalbetor.MeinGalaxy.R.id.form_confirmation_push_checkbox, "field 'mPushCheckbox'");
    target.mPushCheckbox = finder.castView(view, de.jalbetor.MeinGalaxy.R.id.form_confirmation_push_checkbox, "field 'mPushCheckbox'");
    view = finder.findRequiredView(source, de.jalbetor.MeinGalaxy.R.id.form_confirmation_push_info_text, "field 'mPushInfoButton'");
    target.mPushInfoButton = finder.castView(view, de.jalbetor.MeinGalaxy.R.id.form_confirmation_push_info_text, "field 'mPushInfoButton'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to views that are being destroyed.
    target.mBackToStartTextView = null;
    target.mPushContainer = null;
    target.mPushCheckbox = null;
    target.mPushInfoButton = null;
  }
}
