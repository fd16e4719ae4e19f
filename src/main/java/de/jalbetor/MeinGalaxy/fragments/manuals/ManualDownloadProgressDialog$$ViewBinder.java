/*
 * Binds the progress dialog's views to its annotated fields by id and clears them again. Each
 * required view is looked up and cast to the field's type, and the lookup fails with a message
 * naming the field when the view is absent. The rounded-corners layout is optional and may be set
 * to null. unbind nulls every field so the dialog holds no references to the views.
 */
package de.jalbetor.MeinGalaxy.fragments.manuals;

import android.view.View;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

public class ManualDownloadProgressDialog$$ViewBinder<T extends ManualDownloadProgressDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_progress_dialog_cancel_button, "field 'mCancelButton'");
    target.mCancelButton = finder.castView(view, R.id.fragment_progress_dialog_cancel_button, "field 'mCancelButton'");
    view = finder.findRequiredView(source, R.id.fragment_progress_dialog_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.fragment_progress_dialog_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.fragment_dialog_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.fragment_dialog_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.fragment_dialog_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.fragment_dialog_text, "field 'mText'");
    view = finder.findOptionalView(source, R.id.fragment_dialog_rounded_corners_layout, null);
    target.mLayout = view;
  }

  @Override public void unbind(T target) {
    target.mCancelButton = null;
    target.mProgressBar = null;
    target.mTitle = null;
    target.mText = null;
    target.mLayout = null;
  }
}
