/*
 * Connects WalkthroughPageAdapter's fields to the views of one pager page. bind looks up the
 * image, title, text, button and info view by id and casts them into the adapter's fields. It also
 * sends clicks on the close view to onCloseClicked, and unbind clears the five fields. The adapter
 * holds a single set of fields, so each bind replaces the views of the page bound before.
 */
package de.jalbetor.MeinGalaxy.fragments.walkthrough;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;

/**
 * Facilitates {@link View} binding for {@link de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughPageAdapter}.
 *
 * @param <T> The type of the target object for this binder.
 */
public class WalkthroughPageAdapter$$ViewBinder<T extends de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughPageAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.walkthough_pager_item_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.walkthough_pager_item_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.walkthough_pager_item_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.walkthough_pager_item_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.walkthough_pager_item_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.walkthough_pager_item_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.walkthrough_button, "field 'mButton'");
    target.mButton = finder.castView(view, R.id.walkthrough_button, "field 'mButton'");
    view = finder.findRequiredView(source, R.id.info_button, "field 'mInfo'");
    target.mInfo = finder.castView(view, R.id.info_button, "field 'mInfo'");
    // The close view has no field; it is looked up only to attach the listener, and a page layout
    // without it fails here.
    view = finder.findRequiredView(source, R.id.walkthrough_close, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  /**
   * The close view's listener is left in place; only the five fields are cleared.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
    target.mText = null;
    target.mButton = null;
    target.mInfo = null;
  }
}
