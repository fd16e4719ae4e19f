/*
 * Wires an ImageFormElement to its views. bind finds the image button and the preview in source
 * and stores them in the target's fields, and a click on either one runs the target's matching
 * handler; unbind clears both fields.
 */
package de.jalbetor.MeinGalaxy.fragments.form.elementviews;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class ImageFormElement$$ViewBinder<T extends ImageFormElement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.form_image_button, "field 'mButton' and method 'onImageButtonClicked'");
    target.mButton = view;
    // Clicks go through ButterKnife's debouncing listener, which drops repeat clicks that arrive
    // before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.form_image_preview, "field 'mPreview' and method 'onImagePreviewClicked'");
    // The button is kept as a plain View, while the preview is cast to ImageView through the
    // finder before it is assigned.
    target.mPreview = finder.castView(view, R.id.form_image_preview, "field 'mPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImagePreviewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mButton = null;
    target.mPreview = null;
  }
}
