/*
 * Binds the bank-account registration fragment's four views from its layout into the fragment's
 * package-visible fields, and sends next-button clicks to the fragment's onClick. The fragment
 * calls bind from onCreateView and unbind from onDestroyView. Each view is looked up with
 * findRequiredView, so a layout missing one of these IDs makes binding fail with the quoted field
 * description.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class MmwRegistrationBankAccountFragment$$ViewBinder<T extends MmwRegistrationBankAccountFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibanHintTextView, "field 'mIbanHintTextView'");
    target.mIbanHintTextView = finder.castView(view, R.id.ibanHintTextView, "field 'mIbanHintTextView'");

    view = finder.findRequiredView(source, R.id.ownerEditText, "field 'mOwnerEditText'");
    target.mOwnerEditText = finder.castView(view, R.id.ownerEditText, "field 'mOwnerEditText'");

    view = finder.findRequiredView(source, R.id.ibanEditText, "field 'mIbanEditText'");
    target.mIbanEditText = finder.castView(view, R.id.ibanEditText, "field 'mIbanEditText'");

    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = finder.castView(view, R.id.nextButton, "field 'mNextButton'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // dispatched, so one quick double tap cannot run next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every bound field so the fragment keeps no references to the destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.mIbanHintTextView = null;
    target.mOwnerEditText = null;
    target.mIbanEditText = null;
    target.mNextButton = null;
  }
}
