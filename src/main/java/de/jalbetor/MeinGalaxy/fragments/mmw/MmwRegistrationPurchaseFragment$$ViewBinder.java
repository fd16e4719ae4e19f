/*
 * Binds the purchase screen's views onto a MmwRegistrationPurchaseFragment. bind looks up each
 * required view by id in the source, casts it to the field's type and stores it on the target. For
 * the date, file and next buttons it also installs a click listener that forwards to the target's
 * single onClick. unbind sets the same five fields to null, so the fragment holds no views after
 * its layout is gone. bind must run before any of these fields is read.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class MmwRegistrationPurchaseFragment$$ViewBinder<T extends MmwRegistrationPurchaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field and method in the error raised when the view is
    // not found.
    view = finder.findRequiredView(source, R.id.purchaseDateButton, "field 'mPurchaseDateButton' and method 'onClick'");
    target.mPurchaseDateButton = (TextViewFont) finder.castView(view, R.id.purchaseDateButton, "field 'mPurchaseDateButton'");
    // DebouncingOnClickListener drops a click that follows another one too closely, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The invoice-number field gets no listener; the fragment reads its text when validating.
    view = finder.findRequiredView(source, R.id.invoiceNumberEditText, "field 'mInvoiceNumberEditText'");
    target.mInvoiceNumberEditText = (EditText) finder.castView(view, R.id.invoiceNumberEditText, "field 'mInvoiceNumberEditText'");
    // The view with id selectTraderButton is stored in mInvoiceFileButton; its clicks reach the
    // same onClick, which switches on that id.
    view = finder.findRequiredView(source, R.id.selectTraderButton, "field 'mInvoiceFileButton' and method 'onClick'");
    target.mInvoiceFileButton = (TextViewFont) finder.castView(view, R.id.selectTraderButton, "field 'mInvoiceFileButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = (TextViewFont) finder.castView(view, R.id.nextButton, "field 'mNextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.currentFileTextView, "field 'mInvoiceFileTextView'");
    target.mInvoiceFileTextView = (TextViewFont) finder.castView(view, R.id.currentFileTextView, "field 'mInvoiceFileTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mPurchaseDateButton = null;
    target.mInvoiceNumberEditText = null;
    target.mInvoiceFileButton = null;
    target.mNextButton = null;
    target.mInvoiceFileTextView = null;
  }
}
