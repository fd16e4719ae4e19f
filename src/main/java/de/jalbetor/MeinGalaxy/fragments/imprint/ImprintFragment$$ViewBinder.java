/*
 * Connects an ImprintFragment to its layout. bind finds the two imprint text views and stores them
 * in the fragment, then gives the licenses button a click handler that calls
 * onImprintLicensesClick. findRequiredView fails if an id is absent from source.
 */
package de.jalbetor.MeinGalaxy.fragments.imprint;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class ImprintFragment$$ViewBinder<T extends ImprintFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imprint_text_first_part, "field 'mTxtImprintFirstPart'");
    target.mTxtImprintFirstPart = finder.castView(view, R.id.imprint_text_first_part, "field 'mTxtImprintFirstPart'");
    view = finder.findRequiredView(source, R.id.imprint_text_second_part, "field 'mTxtImprintSecondPart'");
    target.mTxtImprintSecondPart = finder.castView(view, R.id.imprint_text_second_part, "field 'mTxtImprintSecondPart'");
    view = finder.findRequiredView(source, R.id.imprint_licenses_button, "method 'onImprintLicensesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImprintLicensesClick();
      }
    });
  }

  /**
   * Only the two text fields are cleared. The licenses button was never stored in a field, so its
   * listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.mTxtImprintFirstPart = null;
    target.mTxtImprintSecondPart = null;
  }
}
