/*
 * Looks up the scanner placeholder and cancel button in a QrCodeFragment's inflated layout and
 * assigns them to its fields; unbind nulls both fields again, so the fragment must not use them
 * afterwards.
 */
package de.jalbetor.MeinGalaxy.fragments.contentdetail;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class QrCodeFragment$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.contentdetail.QrCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the quoted field description in its error if the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.scanner_view_placeholder, "field 'mScannerViewLayout'");
    target.mScannerViewLayout = finder.castView(view, R.id.scanner_view_placeholder, "field 'mScannerViewLayout'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton'");
    target.mCancelButton = finder.castView(view, R.id.cancel_button, "field 'mCancelButton'");
  }

  @Override public void unbind(T target) {
    target.mScannerViewLayout = null;
    target.mCancelButton = null;
  }
}
