/*
 * Binds the fragment's question container and next button from the inflated view, failing if
 * either id is missing, and passes next-button clicks through a debouncing listener to the
 * fragment's onClick; unbind then clears both fields.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

public class MmwRegistrationQuestionFragment$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.mmw.MmwRegistrationQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_container, "field 'mQuestionContainer'");
    target.mQuestionContainer = finder.castView(view, R.id.question_container, "field 'mQuestionContainer'");
    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = finder.castView(view, R.id.nextButton, "field 'mNextButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields here pairs with ButterKnife.unbind in the fragment's onDestroyView.
    target.mQuestionContainer = null;
    target.mNextButton = null;
  }
}
